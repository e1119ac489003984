#!/bin/bash
# Build step (run by the pom): unpacks each AAR and its classes.jar into target/classes, then
# Debian's aapt makes R.java for the app and for each AAR that holds resources, and the resource
# APK and test_config.properties that Robolectric loads.
set -e
T="$1"
B="$(cd "$(dirname "$0")/../.." && pwd)"
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes"
for f in "$T"/aar-files/*.aar; do
  d="$T/aar/$(basename "$f" .aar)"
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && (cd "$d" && jar xf "$f")
    [ -f "$d/classes.jar" ] && (cd "$T/classes" && jar xf "$d/classes.jar" && rm -rf META-INF/MANIFEST.MF)
  fi
done
res=(-S "$B/src/main/res")
pkgs=()
for d in "$T"/aar/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
mkdir -p "$T/generated-sources/r" "$T/test-classes/com/android/tools"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -J "$T/generated-sources/r" \
  -M "$B/src/main/AndroidManifest.xml" "${res[@]}" -A "$B/src/main/assets" -I "$FW" \
  --extra-packages "$extra" -F "$T/app-res.apk"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/app-res.apk
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_custom_package=com.melteto.deeptrans
PROPS
