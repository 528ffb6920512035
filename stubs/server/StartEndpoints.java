// Part of the back-end replacement (see BackendServer): what the start reads. The remote config
// (config/config_saas_a.json, answered from what is held under "config_saas_a", else the data file
// config_saas_a.json) and the mini program's wgt (<appid>.wgt: the folder data/wgt/<appid> zipped
// at request time, manifest.json at its root).
package server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class StartEndpoints {

    private StartEndpoints() {
    }

    static void addTo(BackendServer server) {
        server.route("config/config_saas_a.json", call -> {
            Object config = server.held("config_saas_a");
            if (config == null) {
                call.reply(404, "text/plain", new byte[0]);
            } else {
                call.replyJson(config);
            }
        });
        server.route(".wgt", call -> {
            String name = call.path.substring(call.path.lastIndexOf('/') + 1);
            byte[] wgt = wgt(new File(server.dataDir(), "wgt/" + name.substring(0, name.length() - ".wgt".length())));
            if (wgt == null) {
                call.reply(404, "text/plain", new byte[0]);
            } else {
                call.reply(200, "application/zip", wgt);
            }
        });
    }

    /** The folder zipped, or null when it holds no manifest.json. */
    private static byte[] wgt(File folder) throws IOException {
        if (!new File(folder, "manifest.json").isFile()) {
            return null;
        }
        Path root = folder.toPath();
        List<Path> files;
        try (Stream<Path> walk = Files.walk(root)) {
            files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Path file : files) {
                zip.putNextEntry(new ZipEntry(root.relativize(file).toString().replace(File.separatorChar, '/')));
                zip.write(Files.readAllBytes(file));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }
}
