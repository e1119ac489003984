/*
 * Writes a value through its adapter into an in-memory buffer as UTF-8 text and returns the bytes
 * as a RequestBody with a media type parsed once from "application/json; charset=UTF-8". convert
 * chains an OutputStreamWriter over the buffer's output stream, and has gson build a JsonWriter on
 * that writer. The adapter then writes the value, the writer is closed, and the content is copied
 * out of the buffer.
 */
package app.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.ByteString;
import retrofit2.Converter;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class JsonRequestBodyConverter implements Converter<Object, RequestBody> {
    public static final MediaType JSON_MEDIA_TYPE;
    public final TypeAdapter adapter;
    public final Gson gson;

    static {
        // This runs in the static initializer, so the media type is built once and shared by every
        // result convert returns.
        JSON_MEDIA_TYPE = MediaType.get("application/json; charset=UTF-8");
    }

    public JsonRequestBodyConverter(Gson gson, TypeAdapter adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public final RequestBody convert(Object value) throws IOException {
        Buffer buffer = new Buffer();
        OutputStreamWriter writer = new OutputStreamWriter(buffer.outputStream(), StandardCharsets.UTF_8);
        JsonWriter jsonWriter = this.gson.newJsonWriter(writer);
        this.adapter.write(jsonWriter, value);
        jsonWriter.close();
        ByteString content = buffer.readByteString();
        return RequestBody.create(JSON_MEDIA_TYPE, content);
    }
}
