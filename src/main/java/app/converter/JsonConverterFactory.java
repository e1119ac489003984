/*
 * Creates converters backed by one shared gson instance. Both requestBodyConverter and
 * responseBodyConverter ask gson for the TypeAdapter of the given Type. The request side wraps the
 * pair in a JsonRequestBodyConverter; the response side hands its type, annotations and retrofit on
 * to gson's own converter factory over the same instance.
 */
package app.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class JsonConverterFactory extends Converter.Factory {
   public final Gson gson;

   public JsonConverterFactory(Gson gson) {
      this.gson = gson;
   }

   @Override
   public final Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
      TypeToken<?> typeToken = TypeToken.get(type);
      TypeAdapter<?> adapter = gson.getAdapter(typeToken);
      return new JsonRequestBodyConverter(gson, adapter);
   }

   @Override
   public final Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
      return GsonConverterFactory.create(this.gson).responseBodyConverter(type, annotations, retrofit);
   }

}
