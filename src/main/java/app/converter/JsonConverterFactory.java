/*
 * Creates converters backed by one shared gson instance. Both a and b wrap the given Type in
 * a3.a_2 and ask gson.b for the matching y_2 adapter. a wraps the pair in a
 * JsonRequestBodyConverter. b ignores its annotations and third argument and builds an m3.a_2 from
 * the same pair plus 7 and false.
 */
package app.converter;

import d5.m_2;
import d5.n_2;
import d5.w0_2;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import t2.y_2;

public final class JsonConverterFactory extends m_2 {
   public final t2.m_2 gson;

   public JsonConverterFactory(t2.m_2 gson) {
      this.gson = gson;
   }

   @Override
   public final n_2 a(Type type) {
      a3.a_2 typeToken = new a3.a_2(type);
      t2.m_2 gson = this.gson;
      y_2 adapter = gson.b(typeToken);
      return new JsonRequestBodyConverter(gson, adapter);
   }

   @Override
   public final n_2 b(Type type, Annotation[] annotations, w0_2 retrofit) {
      a3.a_2 typeToken = new a3.a_2(type);
      t2.m_2 gson = this.gson;
      y_2 adapter = gson.b(typeToken);
      return new m3.a_2(gson, adapter, 7, false);
   }

}
