/*
 * Writes a value through its adapter into an in-memory buffer as UTF-8 text and returns the bytes
 * as a q0_2 with a media type parsed once from "application/json; charset=UTF-8". f chains an
 * OutputStreamWriter over a g_2 that wraps the buffer, and has gson.c build a b3.b_2 on that
 * writer. adapter.b then writes the value, the writer is closed, and the content is copied out of
 * the buffer.
 */
package app.converter;

import b4.e_2;

import b5.g_2;
import b5.h;
import b5.k_2;

import d5.n_2;
import d5.q0_2;

import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

import o1.z_2;

import o4.q_2;

import t2.m_2;
import t2.y_2;

public final class JsonRequestBodyConverter implements n_2 {
    public static final q_2 JSON_MEDIA_TYPE;
    public final y_2 adapter;
    public final m_2 gson;

    static {
        // Reading this field makes sure q_2 is initialized before parsing.
        Pattern mediaTypePattern = q_2.d;
        // This runs in the static initializer, so the media type is built once and shared by every
        // result f returns.
        JSON_MEDIA_TYPE = z_2.q("application/json; charset=UTF-8");
    }

    public JsonRequestBodyConverter(m_2 gson, y_2 adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public final Object f(Object value) {
        h buffer = new h();
        OutputStreamWriter writer = new OutputStreamWriter(new g_2(buffer), StandardCharsets.UTF_8);
        b3.b_2 jsonWriter = this.gson.c(writer);
        this.adapter.b(jsonWriter, value);
        jsonWriter.close();
        int size = buffer.g;
        k_2 content = buffer.f(size);
        e_2.e(content, "content");
        return new q0_2(JSON_MEDIA_TYPE, content);
    }
}
