// Stand-in support: one HTTP answer of the stand-in servers (JSON, a file, a page or a redirect).
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds either an in-memory body or a file to stream: each factory sets just one of them.
 * StubServer.send copies the header map onto the response after Content-Type.
 */
final class Reply {
    final int status;
    final String type;
    final byte[] body;
    final File file;
    final Map<String, String> headers = new LinkedHashMap<>();

    private Reply(int status, String type, byte[] body, File file) {
        this.status = status;
        this.type = type;
        this.body = body;
        this.file = file;
    }

    static Reply json(Object o) {
        return json(200, o);
    }

    static Reply json(int status, Object o) {
        String s = JSON.toJSONString(o, SerializerFeature.WriteMapNullValue,
                SerializerFeature.DisableCircularReferenceDetect);
        return new Reply(status, "application/json;charset=UTF-8", s.getBytes(StandardCharsets.UTF_8), null);
    }

    static Reply text(int status, String contentType, String s) {
        return new Reply(status, contentType, s.getBytes(StandardCharsets.UTF_8), null);
    }

    static Reply file(File f, String contentType) {
        return new Reply(200, contentType, null, f);
    }

    static Reply redirect(String location) {
        Reply r = new Reply(302, "text/plain;charset=UTF-8", location.getBytes(StandardCharsets.UTF_8), null);
        r.headers.put("Location", location);
        return r;
    }

    static Reply notFound(String what) {
        return text(404, "text/plain;charset=UTF-8", "not found: " + what + "\n");
    }
}
