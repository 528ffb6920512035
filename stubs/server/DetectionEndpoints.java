// Part of the back-end replacement (see BackendServer): the detection service and detection
// management endpoints (detection/data/service/DetectionService.kt and Service.kt). Templates come
// from data/detection-template.json (or "detection-template" held by a test); the saved detection
// of each report (map_id) is kept under "storage/<map_id>" and answered back by GetDetectionStorage.
// A report with nothing saved yet answers the template as its blank detection. SaveDetectionState
// and ComputeDetectionScore keep the state and score under "state/<map_id>" and "score/<map_id>"
// and answer the report URL. A test may hold "detection-error" ({"path":..., "msg":...}) to make
// one endpoint refuse, and "clock-offset-minutes" to run the server clock off the JVM's. The
// key-check (pir) list and the detection config of a vehicle are answered from "pir/<vehicle_id>"
// and "config/<vehicle_id>": an empty list and {} when none is held.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

final class DetectionEndpoints {

    private DetectionEndpoints() {
    }

    static void addTo(BackendServer server) {
        server.route("Detection/detectioncommon/GetDetectionTempleteByCodeByApp", call -> {
            JSONObject template = template(server);
            String code = call.json().getString("code");
            if (template == null || (code != null && !code.equals(template.getString("code")))) {
                call.replyJson(answer(false, "模板不存在", null));
            } else {
                call.replyJson(answer(true, "", template));
            }
        });
        server.route("Detection/detectioncommon/GetPirDetectionByApp", call -> {
            Object held = server.held("pir/" + call.json().getString("vehicle_id"));
            call.replyJson(answer(true, "", held != null ? held : new JSONArray()));
        });
        server.route("SaveDetection/detection_storage_mapping/GetDetectionConfig", call -> {
            Object held = server.held("config/" + call.json().getString("vehicle_id"));
            call.replyJson(answer(true, "", held != null ? held : new JSONObject()));
        });
        server.route("SaveDetection/detection_storage/GetServerTime", call -> {
            JSONObject data = new JSONObject();
            Object offset = server.held("clock-offset-minutes");
            long skew = offset == null ? 0 : ((Number) offset).longValue() * 60_000L;
            data.put("servicetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + skew)));
            call.replyJson(answer(true, "", data));
        });
        server.route("Vehicle/Vehicle/GetVehicleDetail", call -> call.replyJson(answer(true, "", vehicle(server, call.json().getString("cId")))));
        server.route("Vehicle/Vehicle/ErpSDKDetection", call -> {
            JSONObject data = vehicle(server, "V" + call.json().getString("vin"));
            data.put("appid", call.headers.containsKey("appId") ? call.headers.get("appId").get(0) : "");
            data.put("btn_okdet", 1);
            call.replyJson(answer(true, "", data));
        });
        server.route("SaveDetection/detection_storage/SaveDataList", call -> saveDataList(server, call));
        server.route("SaveDetection/detection_storage_mapping/SaveData", call -> saveDataList(server, call));
        server.route("SaveDetection/detection_storage/GetDetectionStorage", call -> {
            JSONObject body = call.json();
            String mapId = body.getString("map_id");
            Object stored = server.held("storage/" + mapId);
            if (stored == null && (stored = template(server)) != null) {
                ((JSONObject) stored).put("map_id", mapId);
                ((JSONObject) stored).put("vehicle_id", body.getString("vehicle_id"));
            }
            call.replyJson(stored == null ? answer(false, "没有检测数据", null) : answer(true, "", stored));
        });
        server.route("SaveDetection/detection_storage/CheckDetectionState", call -> stateAnswer(server, call));
        server.route("SaveDetection/detection_storage/SaveDetectionState", call -> stateAnswer(server, call));
        server.route("SaveDetection/detection_storage/ComputeDetectionScore", call -> stateAnswer(server, call));
        server.route("Detection/detectioncommon/GetDetectionRemarkModel", call -> call.replyJson(answer(true, "", server.held("detection-remark-model"))));
        server.route("SaveDetection/detection_storage/AgainDetection", call -> stateAnswer(server, call));
        // Uploads: the file is kept under files/<name>, answered as that path (the app puts its OSS host in front).
        for (String path : new String[]{"File/File/UploadFormData", "File/File/UploadFormDataToSDK"}) {
            server.route(path, call -> {
                String name = System.nanoTime() + ".jpg";
                server.hold("files/" + name, filePart(call.body));
                JSONObject data = new JSONObject();
                data.put("url", "files/" + name);
                JSONObject refusal = refusal(server, call);
                call.replyJson(refusal != null ? refusal : answer(true, "", data));
            });
        }
    }

    /** The vehicle of that id, its report and the held template's code. */
    private static JSONObject vehicle(BackendServer server, String carId) throws IOException {
        JSONObject template = template(server);
        JSONObject data = new JSONObject();
        data.put("vehicleid", carId);
        data.put("reportid", "R" + carId);
        data.put("detection_template_id", template == null ? null : template.getString("code"));
        return data;
    }

    private static JSONObject template(BackendServer server) throws IOException {
        Object held = server.held("detection-template");
        return held == null ? null : JSON.parseObject(JSON.toJSONString(held));
    }

    /** The refusal a test asked for at this endpoint, else null. */
    private static JSONObject refusal(BackendServer server, BackendServer.Call call) throws IOException {
        Object error = server.held("detection-error");
        if (error instanceof JSONObject && call.path.endsWith(((JSONObject) error).getString("path"))) {
            return answer(false, ((JSONObject) error).getString("msg"), null);
        }
        return null;
    }

    /** Merges the posted modules and items into the stored detection of the report. */
    private static void saveDataList(BackendServer server, BackendServer.Call call) throws IOException {
        JSONObject refusal = refusal(server, call);
        if (refusal != null) {
            call.replyJson(refusal);
            return;
        }
        JSONObject body = call.json();
        String mapId = body.getString("map_id");
        Object held = server.held("storage/" + mapId);
        JSONObject stored = held != null ? (JSONObject) held : template(server);
        if (stored == null) {
            call.replyJson(answer(false, "模板不存在", null));
            return;
        }
        stored.put("vehicle_id", body.getString("vehicle_id"));
        stored.put("map_id", mapId);
        JSONArray posted = body.getJSONArray("list");
        for (int i = 0; posted != null && i < posted.size(); i++) {
            JSONObject module = posted.getJSONObject(i);
            JSONObject storedModule = byCode(stored.getJSONArray("list"), module.getString("code"));
            if (storedModule == null) {
                continue;
            }
            storedModule.put("state", 1);
            JSONArray items = module.getJSONArray("list");
            for (int j = 0; items != null && j < items.size(); j++) {
                JSONObject item = items.getJSONObject(j);
                JSONArray storedItems = storedModule.getJSONArray("list");
                JSONObject old = byCode(storedItems, item.getString("code"));
                if (old != null) {
                    storedItems.set(storedItems.indexOf(old), item);
                }
            }
        }
        server.hold("storage/" + mapId, stored);
        JSONObject data = new JSONObject();
        data.put("map_id", mapId);
        data.put("vehicle_id", body.getString("vehicle_id"));
        call.replyJson(answer(true, "", data));
    }

    private static void stateAnswer(BackendServer server, BackendServer.Call call) throws IOException {
        JSONObject refusal = refusal(server, call);
        if (refusal != null) {
            call.replyJson(refusal);
            return;
        }
        JSONObject body = call.json();
        // Steps C and D name the vehicle only: its report is the one ErpSDKDetection/GetVehicleDetail gave.
        String mapId = body.getString("map_id") != null ? body.getString("map_id") : "R" + body.getString("vehicle_id");
        JSONObject data = new JSONObject();
        if (call.path.endsWith("ComputeDetectionScore")) {
            server.hold("score/" + mapId, score(server.held("storage/" + mapId)));
        } else {
            server.hold("state/" + mapId, body);
        }
        if (call.path.endsWith("SaveDetectionState") || call.path.endsWith("ComputeDetectionScore")) {
            data.put("reportjsonurl", "http://" + call.uri.getHost() + "/report/" + mapId + ".html");
        }
        data.put("map_id", mapId);
        data.put("vehicle_id", body.getString("vehicle_id"));
        call.replyJson(answer(true, "", data));
    }

    /** 100 less 2 for each defect checked in the saved detection. */
    private static int score(Object stored) {
        int defects = 0;
        JSONArray modules = stored instanceof JSONObject ? ((JSONObject) stored).getJSONArray("list") : null;
        for (int i = 0; modules != null && i < modules.size(); i++) {
            JSONArray items = modules.getJSONObject(i).getJSONArray("list");
            for (int j = 0; items != null && j < items.size(); j++) {
                JSONArray picked = items.getJSONObject(j).getJSONArray("list");
                for (int k = 0; picked != null && k < picked.size(); k++) {
                    defects += picked.getJSONObject(k).getBooleanValue("localChecked") ? 1 : 0;
                }
            }
        }
        return Math.max(0, 100 - 2 * defects);
    }

    private static JSONObject byCode(JSONArray list, String code) {
        for (int i = 0; list != null && i < list.size(); i++) {
            if (code != null && code.equals(list.getJSONObject(i).getString("code"))) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    /** The uploaded file: the first part with a file name that is no text field (the app also sends its signed fields as named parts). */
    private static byte[] filePart(byte[] body) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String first = null;
        for (int at = text.indexOf("filename="); at >= 0; at = text.indexOf("filename=", at + 1)) {
            int start = text.indexOf("\r\n\r\n", at) + 4;
            int end = text.indexOf("\r\n--", start);
            String part = text.substring(start, end < 0 ? text.length() : end);
            if (!text.substring(at, start).toLowerCase().contains("content-type: text/plain")) {
                return part.getBytes(StandardCharsets.ISO_8859_1);
            }
            first = first == null ? part : first;
        }
        return first == null ? body : first.getBytes(StandardCharsets.ISO_8859_1);
    }

    static JSONObject answer(boolean success, String msg, Object data) {
        JSONObject answer = new JSONObject();
        answer.put("errorcode", success ? 0 : 500);
        answer.put("success", success);
        answer.put("msg", msg);
        answer.put("data", data);
        return answer;
    }
}
