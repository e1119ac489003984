#!/usr/bin/env python3
"""Stand-in for the app's backend, which cannot be had: a small HTTP server on this machine that
serves every endpoint of AuthApi, AccountApi, TranslateApi, TtsApi and FeedbackApi.

- Devices register with an RSA public key; tokens are issued, refreshed and revoked only for a
  valid SHA256withRSA signature over "clientId|timestamp|nonce", a fresh timestamp and an unused
  nonce. Access tokens expire after STUB_TOKEN_TTL seconds (default 3600). Translate, speech and
  feedback need a valid bearer token (401 otherwise).
- Translation is a stand-in for the cloud model: a longest-match word table per direction, with
  the matched words returned as terms and keywords. Speech is a WAV of one tone per character.
- Email codes are printed to the console ("EMAIL-CODE <email> <code>") instead of being mailed.

Usage: python3 stubs/server.py [port]   (port 0 picks a free one; the first line printed is
"LISTENING <port>"). Standard library only.
"""
import base64
import hashlib
import json
import math
import os
import secrets
import struct
import sys
import threading
import time
import uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

TOKEN_TTL = int(os.environ.get("STUB_TOKEN_TTL", "3600"))
CLOCK_SKEW_MS = 5 * 60 * 1000

lock = threading.Lock()
devices = {}        # clientId -> (n, e)
access_tokens = {}  # token -> (clientId, expires_at)
refresh_tokens = {} # token -> clientId
used_nonces = set()
email_codes = {}    # email -> code
feedback = []

# ---------- DER and RSA ----------

def der_read(data, pos):
    """Reads one DER element at pos; returns (tag, content, next position)."""
    tag = data[pos]
    length = data[pos + 1]
    pos += 2
    if length & 0x80:
        count = length & 0x7F
        length = int.from_bytes(data[pos:pos + count], "big")
        pos += count
    return tag, data[pos:pos + length], pos + length


def parse_public_key(b64):
    """X.509 SubjectPublicKeyInfo (Base64) -> (n, e) of an RSA key."""
    spki = base64.b64decode(b64)
    _, seq, _ = der_read(spki, 0)
    _, _, pos = der_read(seq, 0)              # AlgorithmIdentifier
    tag, bitstring, _ = der_read(seq, pos)    # BIT STRING holding RSAPublicKey
    if tag != 0x03:
        raise ValueError("no key bit string")
    _, rsa, _ = der_read(bitstring[1:], 0)
    _, n, pos = der_read(rsa, 0)
    _, e, _ = der_read(rsa, pos)
    return int.from_bytes(n, "big"), int.from_bytes(e, "big")


SHA256_PREFIX = bytes.fromhex("3031300d060960864801650304020105000420")


def verify_signature(key, message, signature):
    """RSASSA-PKCS1-v1_5 with SHA-256."""
    n, e = key
    k = (n.bit_length() + 7) // 8
    if len(signature) != k:
        return False
    em = pow(int.from_bytes(signature, "big"), e, n).to_bytes(k, "big")
    digest_info = SHA256_PREFIX + hashlib.sha256(message).digest()
    expected = b"\x00\x01" + b"\xff" * (k - len(digest_info) - 3) + b"\x00" + digest_info
    return em == expected

# ---------- translation stand-in ----------

CANTONESE = {
    "什么": "乜嘢", "没有": "冇", "不是": "唔係", "这个": "呢個", "那个": "嗰個", "他们": "佢哋",
    "我们": "我哋", "你们": "你哋", "喜欢": "鍾意", "漂亮": "靚", "睡觉": "瞓覺", "东西": "嘢",
    "怎么": "點樣", "现在": "而家", "今天": "今日", "谢谢": "唔該", "是": "係", "的": "嘅",
    "她": "佢", "他": "佢", "不": "唔", "看": "睇", "在": "喺", "吃": "食", "说": "講", "这": "呢",
    "那": "嗰", "了": "咗", "们": "哋", "很": "好",
}
CLASSICAL = {
    "没有": "無", "什么": "何", "为什么": "何以", "知道": "知", "说": "曰", "你": "汝", "我": "吾",
    "的": "之", "是": "乃", "他": "其", "这": "此", "那": "彼", "很": "甚", "吃": "食", "去": "往",
    "看": "視", "不": "不", "在": "於", "和": "與", "人": "人", "学习": "學", "朋友": "友",
}
ENGLISH = {
    "thank you": "谢谢", "good morning": "早上好", "hello": "你好", "world": "世界", "i": "我",
    "you": "你", "love": "爱", "good": "好", "morning": "早上", "friend": "朋友", "tea": "茶",
    "drink": "喝", "like": "喜欢", "book": "书", "read": "读", "we": "我们", "are": "是", "is": "是",
}
TABLES = {
    "mandarin_to_cantonese": CANTONESE,
    "cantonese_to_mandarin": {v: k for k, v in CANTONESE.items()},
    "modern_to_classical": CLASSICAL,
    "classical_to_modern": {v: k for k, v in CLASSICAL.items()},
    "english_to_chinese": ENGLISH,
    "chinese_to_english": {v: k for k, v in ENGLISH.items()},
}


def translate(direction, text):
    """Longest match at each position (whole words for English); returns (result, hits)."""
    table = TABLES[direction]
    words = direction == "english_to_chinese"
    source = text.lower() if words else text
    longest = max(len(k) for k in table)
    out, hits, i = [], [], 0
    while i < len(source):
        for size in range(min(longest, len(source) - i), 0, -1):
            piece = source[i:i + size]
            whole = not words or ((i == 0 or not source[i - 1].isalpha())
                                  and (i + size == len(source) or not source[i + size].isalpha()))
            if piece in table and whole:
                out.append(table[piece])
                hits.append((text[i:i + size], table[piece]))
                i += size
                break
        else:
            out.append(text[i])
            i += 1
    if direction == "chinese_to_english":
        return " ".join(p for p in out if p.strip()), hits
    return "".join(p for p in out if not (words and p == " ")), hits

# ---------- speech stand-in ----------

def synthesize(text):
    """A mono 16-bit 16 kHz WAV: one 0.12 s tone per character, pitch from the character."""
    rate, frames = 16000, bytearray()
    for ch in text[:200]:
        freq = 220 + (ord(ch) % 48) * 10
        for t in range(int(rate * 0.12)):
            frames += struct.pack("<h", int(8000 * math.sin(2 * math.pi * freq * t / rate)))
    header = b"RIFF" + struct.pack("<I", 36 + len(frames)) + b"WAVEfmt " + struct.pack(
        "<IHHIIHH", 16, 1, 1, rate, rate * 2, 2, 16) + b"data" + struct.pack("<I", len(frames))
    return header + bytes(frames)

# ---------- HTTP ----------

def issue_tokens(client_id):
    access, refresh = "at_" + secrets.token_hex(16), "rt_" + secrets.token_hex(16)
    access_tokens[access] = (client_id, time.time() + TOKEN_TTL)
    refresh_tokens[refresh] = client_id
    return {"accessToken": access, "refreshToken": refresh, "expiresIn": TOKEN_TTL}


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def log_message(self, fmt, *args):
        print("%s %s" % (self.command, self.path), flush=True)

    def reply(self, status, body, content_type="application/json"):
        data = body if isinstance(body, bytes) else json.dumps(body, ensure_ascii=False).encode()
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def body(self):
        length = int(self.headers.get("Content-Length") or 0)
        raw = self.rfile.read(length) if length else b""
        return json.loads(raw) if raw else {}

    def signed_client(self):
        """The client id of a valid signed request, else None."""
        cid = self.headers.get("X-Client-Id")
        ts = self.headers.get("X-Client-Timestamp", "")
        nonce = self.headers.get("X-Client-Nonce", "")
        sig = self.headers.get("X-Client-Signature", "")
        key = devices.get(cid)
        if key is None or not ts.isdigit() or abs(int(ts) - time.time() * 1000) > CLOCK_SKEW_MS:
            return None
        if (cid, nonce) in used_nonces:
            return None
        try:
            ok = verify_signature(key, ("%s|%s|%s" % (cid, ts, nonce)).encode(), base64.b64decode(sig))
        except ValueError:
            return None
        if ok:
            used_nonces.add((cid, nonce))
            return cid
        return None

    def bearer_client(self):
        auth = self.headers.get("Authorization", "")
        entry = access_tokens.get(auth[7:]) if auth.startswith("Bearer ") else None
        return entry[0] if entry and entry[1] > time.time() else None

    def do_GET(self):
        if self.path.rstrip("/") == "/api/v1/ping":
            return self.reply(200, b"pong", "text/plain")
        self.reply(404, {"code": "NOT_FOUND", "message": "no such endpoint"})

    def do_POST(self):
        try:
            body = self.body()
        except ValueError:
            return self.reply(400, {"code": "INVALID_PARAM", "message": "bad json"})
        route = {
            "/api/v1/auth/register-device": self.register_device,
            "/api/v1/auth/token": self.token,
            "/api/v1/auth/refresh": self.refresh,
            "/api/v1/auth/revoke": self.revoke,
            "/api/v1/translate": self.translate,
            "/api/v1/tts": self.tts,
            "/api/v1/feedback": self.feedback,
            "/api/v1/account/email-code": self.email_code,
            "/api/v1/account/password/reset": self.password_reset,
        }.get(self.path.split("?")[0])
        if route is None:
            return self.reply(404, {"code": "NOT_FOUND", "message": "no such endpoint"})
        with lock:
            route(body)

    def register_device(self, body):
        try:
            key = parse_public_key(body.get("publicKey", ""))
        except (ValueError, IndexError, TypeError):
            return self.reply(400, {"code": "INVALID_PARAM", "message": "bad public key"})
        cid = "c_" + uuid.uuid4().hex
        devices[cid] = key
        self.reply(200, {"clientId": cid, "serverTime": int(time.time() * 1000)})

    def token(self, body):
        cid = self.signed_client()
        if cid is None:
            return self.reply(401, {"code": "UNAUTHORIZED", "message": "bad signature"})
        self.reply(200, issue_tokens(cid))

    def refresh(self, body):
        cid = self.signed_client()
        if cid is None:
            return self.reply(401, {"code": "UNAUTHORIZED", "message": "bad signature"})
        if refresh_tokens.get(body.get("refreshToken")) != cid:
            return self.reply(401, {"code": "UNAUTHORIZED", "message": "unknown refresh token"})
        del refresh_tokens[body["refreshToken"]]
        self.reply(200, issue_tokens(cid))

    def revoke(self, body):
        cid = self.signed_client()
        if cid is None or self.bearer_client() != cid:
            return self.reply(401, {"code": "UNAUTHORIZED", "message": "not signed in"})
        for table in (access_tokens, refresh_tokens):
            for token in [t for t, v in table.items() if (v[0] if isinstance(v, tuple) else v) == cid]:
                del table[token]
        self.reply(200, {"revoked": True, "serverTime": int(time.time() * 1000)})

    def translate(self, body):
        if self.bearer_client() is None:
            return self.reply(401, {"success": False, "code": "UNAUTHORIZED", "message": "token required"})
        text, direction = body.get("text") or "", body.get("direction") or ""
        request_id = body.get("requestId") or ""
        if not text.strip():
            return self.reply(200, {"success": False, "code": "INVALID_PARAM", "message": "empty text", "requestId": request_id})
        if len(text) > 2000:
            return self.reply(200, {"success": False, "code": "TEXT_TOO_LONG", "message": "text too long", "requestId": request_id})
        started = time.time()
        try:
            result, hits = translate(direction, text)
        except KeyError:
            return self.reply(200, {"success": False, "code": "INVALID_PARAM", "message": "unknown direction", "requestId": request_id})
        explanation = {
            "keywords": [{"term": s, "explanation": "%s → %s" % (s, t)} for s, t in hits[:5]],
            "terms": [{"term": t, "gloss": s, "note": "%s: %s" % (t, s)} for s, t in hits],
            "sentencePairs": [{"source": text, "target": result}],
            "syntaxNote": "%d word(s) replaced" % len(hits),
            "ambiguityNotes": [],
        }
        self.reply(200, {
            "success": True, "code": "0", "message": "ok", "requestId": request_id,
            "result": {"text": result, "direction": direction, "mode": body.get("mode")},
            "usage": {"promptTokens": len(text), "completionTokens": len(result),
                      "latencyMs": int((time.time() - started) * 1000)},
            "explanation": explanation,
        })

    def tts(self, body):
        if self.bearer_client() is None:
            return self.reply(401, {"code": "UNAUTHORIZED", "message": "token required"})
        text = body.get("text") or ""
        if not text.strip():
            return self.reply(400, {"code": "INVALID_PARAM", "message": "empty text"})
        self.reply(200, synthesize(text), "audio/wav")

    def feedback(self, body):
        if self.bearer_client() is None:
            return self.reply(401, {"code": "UNAUTHORIZED", "message": "token required"})
        content = (body.get("content") or "").strip()
        if not 5 <= len(content) <= 2000:
            return self.reply(200, {"code": "INVALID_PARAM", "message": "content must be 5 to 2000 characters"})
        feedback.append(body)
        print("FEEDBACK %s %s" % (body.get("category"), content), flush=True)
        self.reply(200, {"code": 0, "message": "received", "data": {"id": len(feedback)}})

    def email_code(self, body):
        email = (body.get("email") or "").strip().lower()
        if "@" not in email:
            return self.reply(200, {"code": "INVALID_PARAM", "message": "bad email"})
        code = "%06d" % secrets.randbelow(1000000)
        email_codes[email] = code
        print("EMAIL-CODE %s %s" % (email, code), flush=True)
        self.reply(200, {"code": 0, "message": "code sent"})

    def password_reset(self, body):
        email = (body.get("email") or "").strip().lower()
        password = body.get("newPassword") or ""
        if email_codes.get(email) is None or email_codes[email] != body.get("code"):
            return self.reply(200, {"code": "INVALID_PARAM", "message": "wrong or expired code"})
        if not 8 <= len(password) <= 20:
            return self.reply(200, {"code": "INVALID_PARAM", "message": "password must be 8 to 20 characters"})
        del email_codes[email]
        self.reply(200, {"code": 0, "message": "password reset"})


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8787
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("LISTENING %d" % server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
