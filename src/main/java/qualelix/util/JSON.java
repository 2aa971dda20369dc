package qualelix.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Map;

/**
 * Null-tolerant reads of Gson values (an absent or JSON null value gives null, 0 or false), and the
 * envelope every peer request carries.
 */
public final class JSON {

  /** Peer protocol a request is written in. */
  public static final String PROTOCOL_VERSION = "A1";

  private JSON() {
  }

  private static boolean isNull(JsonElement element) {
    return element == null || element.isJsonNull();
  }

  public static String getAsString(JsonElement element) {
    return isNull(element) ? null : element.getAsString();
  }

  /**
   * Like the other getters, a value that is present but not a number is left to Gson to reject.
   */
  public static int getAsInt(JsonElement element) {
    return isNull(element) ? 0 : element.getAsInt();
  }

  public static long getAsLong(JsonElement element) {
    return isNull(element) ? 0 : element.getAsLong();
  }

  public static byte getAsByte(JsonElement element) {
    return isNull(element) ? 0 : element.getAsByte();
  }

  public static boolean getAsBoolean(JsonElement element) {
    return !isNull(element) && element.getAsBoolean();
  }

  public static JsonObject getAsJsonObject(JsonElement element) {
    // A present value that is not an object also gives null instead of throwing.
    return isNull(element) || !element.isJsonObject() ? null : element.getAsJsonObject();
  }

  public static JsonArray getAsJsonArray(JsonElement element) {
    return isNull(element) || !element.isJsonArray() ? null : element.getAsJsonArray();
  }

  /** Hex text such as "ff01" read as a non-negative number. */
  public static BigInteger getBigIntegerFromHex(JsonElement element) {
    String hex = getAsString(element);
    // "ff01" gives 65281. An empty string throws NumberFormatException.
    return hex == null ? null : new BigInteger(hex, 16);
  }

  /**
   * An array of ids, each a number or signed or unsigned decimal text; a single value gives a list
   * of one.
   */
  public static ArrayList<Long> getAsArrayOfLongs(JsonElement element) {
    ArrayList<Long> longs = new ArrayList<>();
    if (isNull(element)) {
      return longs;
    }
    Iterable<JsonElement> values = element.isJsonArray() ? element.getAsJsonArray() : java.util.List.of(element);
    for (JsonElement value : values) {
      // String values go through getSignedLong, so "-1" and "18446744073709551615" both give -1,
      // and "" gives 0.
      if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()) {
        longs.add(Convert.getSignedLong(value.getAsString()));
      } else {
        // Numbers are read by Gson as a signed long.
        longs.add(value.getAsLong());
      }
    }
    return longs;
  }

  public static ArrayList<Byte> getAsArrayOfBytes(JsonElement element) {
    ArrayList<Byte> bytes = new ArrayList<>();
    if (isNull(element)) {
      return bytes;
    }
    Iterable<JsonElement> values = element.isJsonArray() ? element.getAsJsonArray() : java.util.List.of(element);
    for (JsonElement value : values) {
      bytes.add(value.getAsByte());
    }
    return bytes;
  }

  public static JsonElement parse(String json) {
    return JsonParser.parseString(json);
  }

  public static String toJsonString(JsonElement element) {
    // A null element gives the text "null".
    return element == null ? JsonNull.INSTANCE.toString() : element.toString();
  }

  public static JsonElement cloneJson(JsonElement element) {
    return element == null ? null : element.deepCopy();
  }

  /** Copies every member of source into target, replacing members of the same name. */
  public static void addAll(JsonObject target, JsonObject source) {
    for (Map.Entry<String, JsonElement> entry : source.entrySet()) {
      // The same element objects go into target; use cloneJson first when target must not share
      // them with source.
      target.add(entry.getKey(), entry.getValue());
    }
  }

  /**
   * Adds the envelope a peer reads before anything else: the protocol, this node's mode and the
   * port it accepts peers on. The request is changed in place and returned.
   */
  public static JsonObject prepareRequest(JsonObject request, int annodeMode, int announcedPort) {
    // addProperty replaces members of the same name, so calling this twice leaves a single
    // envelope.
    request.addProperty("protocol", PROTOCOL_VERSION);
    request.addProperty("annode_mode", annodeMode);
    request.addProperty("announced_port", announcedPort);
    return request;
  }
}
