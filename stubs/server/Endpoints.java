// Part of the back-end replacement (see BackendServer): the endpoints it answers. To add one, add a
// server.route(pathSuffix, call -> ...) line here; answer from server.held(..), server.file(..)
// and server.received(..).
package server;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

final class Endpoints {

    private Endpoints() {
    }

    static void addTo(BackendServer server) {
        // Keeps what is sent: PUT /_hold/<key> holds a JSON value (e.g. the published app
        // version, "app-version"); PUT /files/<name> a file, which GET /files/<name> serves.
        server.route("", call -> {
            if (call.path.startsWith("/_hold/") && call.method.equals("PUT")) {
                server.hold(call.path.substring("/_hold/".length()), JSONObject.parse(call.text()));
                call.reply(204, "text/plain", new byte[0]);
            } else if (call.path.startsWith("/files/") && call.method.equals("PUT")) {
                server.hold(call.path.substring(1), call.body);
                call.reply(204, "text/plain", new byte[0]);
            } else if (call.path.startsWith("/files/") && call.method.equals("GET")) {
                byte[] bytes = server.file(call.path.substring("/files/".length()));
                if (bytes == null) {
                    call.reply(404, "text/plain", new byte[0]);
                } else {
                    call.reply(200, "application/vnd.android.package-archive", bytes);
                }
            } else {
                call.reply(404, "text/plain", ("no endpoint for " + call.uri).getBytes());
            }
        });
        server.route("api/PublicData/AppIsUpdate", call -> appIsUpdate(server, call));
        DetectionEndpoints.addTo(server);
        AutoPartEndpoints.addTo(server);
        // DingTalk robot: crash reports; kept in received("robot/send").
        server.route("robot/send", call -> {
            JSONObject answer = new JSONObject();
            answer.put("errcode", 0);
            answer.put("errmsg", "ok");
            call.replyJson(answer);
        });
        StartEndpoints.addTo(server);
    }

    /** Update check: compares the app's build with the published version ("app-version"). */
    private static void appIsUpdate(BackendServer server, BackendServer.Call call) throws IOException {
        JSONObject published = (JSONObject) server.held("app-version");
        JSONObject answer = new JSONObject();
        if (published == null) {
            answer.put("code", -100);
            answer.put("message", "没有已发布的版本");
            call.replyJson(answer);
            return;
        }
        JSONObject request = call.json();
        boolean newer = published.getIntValue("build") > request.getIntValue("build");
        JSONObject data = new JSONObject();
        data.put("isUpdate", newer ? 1 : 0);
        data.put("version", published.getString("version"));
        data.put("build", published.getString("build"));
        data.put("isForcedUpdate", published.getIntValue("isForcedUpdate"));
        data.put("changeLog", published.getString("changeLog"));
        data.put("downLoadUrl", published.getString("downLoadUrl"));
        answer.put("code", 0);
        answer.put("message", "");
        answer.put("data", data);
        call.replyJson(answer);
    }
}
