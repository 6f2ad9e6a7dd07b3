/*
 * Signs messages with HMAC-SHA512 and builds OkHttp URLs with extra query parameters. The
 * signature is the Base64 text of the MAC over the UTF-8 message bytes, and every crypto or
 * encoding failure yields an empty string instead of an exception.
 */
package com.solbetor.finder.utils;

import com.squareup.okhttp.HttpUrl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class HttpUtils {

  public static String computeHmacSha512(String message, String secretKey) {
    try {
      Mac sha512 = Mac.getInstance("HMACSHA512");
      // The secret is keyed by its UTF-8 bytes, so the same key string always gives the same MAC.
      SecretKeySpec key = new SecretKeySpec(secretKey.getBytes("UTF-8"), sha512.getAlgorithm());
      sha512.init(key);

      return Base64Utils.encode(
          sha512.doFinal(message.getBytes("UTF-8")),
          false);
    } catch (NoSuchAlgorithmException | InvalidKeyException | UnsupportedEncodingException e) {
      return "";
    }
  }

  /**
   * With a null map the parsed URL is returned as is; otherwise the URL is rebuilt once per entry,
   * in the map's iteration order.
   */
  public static HttpUrl addQueryParameters(String url, Map<String, String> queryParameters) throws UnsupportedEncodingException {
    HttpUrl httpUrl = HttpUrl.parse(url);

    if (queryParameters == null) {
      return httpUrl;
    }

    // Entries are consumed from the given map as they are added
    Iterator<Map.Entry<String, String>> iterator = queryParameters.entrySet().iterator();
    while (iterator.hasNext()) {
      Map.Entry<String, String> entry = iterator.next();
      // Values are URL-encoded here and then added as already encoded, so OkHttp does not encode
      // them a second time; keys are added unchanged.
      httpUrl = httpUrl.newBuilder()
          .addEncodedQueryParameter(entry.getKey(), URLEncoder.encode(entry.getValue(), "UTF-8"))
          .build();

      iterator.remove();
    }

    return httpUrl;
  }
}
