package netutils.http;

import java.util.LinkedHashMap;

/**
 * 请求头，按加入顺序保存 name -> value。
 */
public class HttpHeader extends LinkedHashMap<String, String> {
}
