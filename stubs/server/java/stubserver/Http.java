/*
 * 服务端替身（stand-in）：银行后台拿不到，这里只是本机上的一个替身，供应用和测试使用。
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 一次 HTTP 请求：读出方法、路径、Cookie、表单字段（URL 编码或 multipart）与上传的文件；以及写回应答。
 */
final class Http {

    static final Charset UTF8 = Charset.forName("UTF-8");

    /** multipart 中的一段。文件段有 filename。 */
    static final class Part {
        String name;
        String filename;
        String contentType;
        byte[] data;

        String text() {
            return new String(data, UTF8);
        }
    }

    final HttpExchange ex;
    final String method;
    /** 解码后的路径，如 /loanbankapp/login.do */
    final String path;
    final String contentType;
    final byte[] body;
    final Map<String, String> form = new LinkedHashMap<String, String>();
    final List<Part> files = new ArrayList<Part>();
    final Map<String, String> cookies = new LinkedHashMap<String, String>();
    private final List<String> setCookies = new ArrayList<String>();

    Http(HttpExchange ex) throws IOException {
        this.ex = ex;
        this.method = ex.getRequestMethod().toUpperCase();
        this.path = ex.getRequestURI().getPath();
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        this.contentType = ct == null ? "" : ct;
        this.body = readAll(ex.getRequestBody());
        parseQuery(ex.getRequestURI().getRawQuery());
        String lct = contentType.toLowerCase();
        if (lct.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(new String(body, UTF8));
        } else if (lct.startsWith("multipart/")) {
            parseMultipart();
        }
        List<String> ck = ex.getRequestHeaders().get("Cookie");
        if (ck != null) {
            for (String line : ck) {
                for (String pair : line.split(";")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                    }
                }
            }
        }
    }

    String bodyText() {
        return new String(body, UTF8);
    }

    /**
     * A missing field gives "" here, where a plain Map.get gives null.
     */
    String field(String name) {
        String v = form.get(name);
        return v == null ? "" : v;
    }

    void setCookie(String name, String value, boolean expire) {
        setCookies.add(name + "=" + value + "; Path=/" + (expire ? "; Max-Age=0" : ""));
    }

    void send(int code, String contentType, byte[] data) throws IOException {
        for (String c : setCookies) {
            ex.getResponseHeaders().add("Set-Cookie", c);
        }
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        OutputStream os = ex.getResponseBody();
        os.write(data);
        os.close();
    }

    void sendJson(String json) throws IOException {
        send(200, "application/json; charset=UTF-8", json.getBytes(UTF8));
    }

    void sendText(int code, String text) throws IOException {
        send(code, "text/plain; charset=UTF-8", text.getBytes(UTF8));
    }

    // ------------------------------------------------------------------ parsing

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    private void parseQuery(String q) {
        if (q == null || q.length() == 0) {
            return;
        }
        for (String pair : q.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(decode(k), decode(v));
        }
    }

    /**
     * A malformed percent escape leaves the text undecoded here, whereas URLDecoder.decode throws
     * IllegalArgumentException for it.
     */
    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private void parseMultipart() {
        String boundary = null;
        for (String p : contentType.split(";")) {
            p = p.trim();
            if (p.toLowerCase().startsWith("boundary=")) {
                boundary = p.substring(9).trim();
                if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1) {
                    boundary = boundary.substring(1, boundary.length() - 1);
                }
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] delim = ("--" + boundary).getBytes(UTF8);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            // 跳过分隔行的 CRLF
            if (start + 1 < body.length && body[start] == '\r' && body[start + 1] == '\n') {
                start += 2;
            }
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
                end -= 2;
            }
            readPart(start, end);
            pos = next;
        }
    }

    private void readPart(int start, int end) {
        byte[] sep = "\r\n\r\n".getBytes(UTF8);
        int h = indexOf(body, sep, start);
        if (h < 0 || h > end) {
            return;
        }
        String headers = new String(body, start, h - start, UTF8);
        Part part = new Part();
        for (String line : headers.split("\r\n")) {
            String low = line.toLowerCase();
            if (low.startsWith("content-disposition:")) {
                part.name = attr(line, "name");
                part.filename = attr(line, "filename");
            } else if (low.startsWith("content-type:")) {
                part.contentType = line.substring(13).trim();
            }
        }
        int ds = h + sep.length;
        part.data = new byte[Math.max(0, end - ds)];
        System.arraycopy(body, ds, part.data, 0, part.data.length);
        if (part.name == null) {
            return;
        }
        if (part.filename != null) {
            files.add(part);
        } else {
            form.put(part.name, part.text());
        }
    }

    private static String attr(String line, String name) {
        String key = name + "=";
        int i = 0;
        while ((i = line.indexOf(key, i)) >= 0) {
            // 不把 filename= 当成 name=
            if (i > 0 && Character.isLetter(line.charAt(i - 1))) {
                i += key.length();
                continue;
            }
            int s = i + key.length();
            if (s < line.length() && line.charAt(s) == '"') {
                int e = line.indexOf('"', s + 1);
                return e < 0 ? line.substring(s + 1) : line.substring(s + 1, e);
            }
            int e = line.indexOf(';', s);
            return (e < 0 ? line.substring(s) : line.substring(s, e)).trim();
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
