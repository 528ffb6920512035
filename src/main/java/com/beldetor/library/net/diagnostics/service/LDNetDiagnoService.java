/*
 * Runs a one-shot network diagnosis on a worker thread and streams its text log to a listener.
 * execute starts runDiagnosis, which steps through device facts, a connection check, DNS, TCP
 * connects, ping and a hop-by-hop trace, each step only if the one before succeeded and no stop
 * was asked. Every log line goes through record, which appends to a shared buffer and posts the
 * line to the main thread; finish posts the whole buffer at the end. stopNetDialogsis sets a
 * volatile flag that the steps, record and each posted callback check, and it kills the ping
 * process in flight.
 */
package com.beldetor.library.net.diagnostics.service;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.beldetor.library.net.diagnostics.utils.LDNetUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Diagnoses the network towards one domain on a background thread: connection state, DNS lookup,
 * TCP connect times to ports 80 and 443, then ping and a ping-based traceroute through the
 * system ping command when it exists. The log goes to the listener on the main thread.
 */
public class LDNetDiagnoService {

    private static final int[] TCP_PORTS = {80, 443};
    private static final int TCP_TRIES = 3;
    private static final int TCP_TIMEOUT_MS = 5000;
    private static final int PING_COUNT = 4;
    private static final int MAX_HOPS = 30;
    // The trace stops after this many hops in a row without an answer.
    private static final int MAX_SILENT_HOPS = 5;

    // Address after "from"/"From" in ping output, e.g. "64 bytes from 1.2.3.4:" or "From 10.0.0.1 icmp_seq".
    private static final Pattern FROM_ADDRESS = Pattern.compile("[Ff]rom ([0-9a-fA-F.:]*[0-9a-fA-F])");

    private final Context context;
    private final String appCode;
    private final String appName;
    private final String appVersion;
    private final String userId;
    private final String domain;
    private final String carrierName;
    private final String isoCountryCode;
    private final String mobileCountryCode;
    private final String mobileNetworkCode;
    private final LDNetDiagnoListener listener;

    /**
     * Bound to the main looper, so every listener call runs on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Written by record and read by finish, both under a lock on the builder itself.
     */
    private final StringBuilder log = new StringBuilder();

    private boolean useJniTrace = true;
    /**
     * Volatile because stopNetDialogsis sets it from another thread while the worker and the
     * posted callbacks read it.
     */
    private volatile boolean stopped = false;
    /**
     * The ping process now running, if any; runCommand publishes it here so a stop from another
     * thread can destroy it and unblock the read.
     */
    private volatile Process currentProcess;
    private Thread worker;

    public LDNetDiagnoService(Context context, String appCode, String appName, String appVersion,
                              String userId, String domain, String carrierName, String isoCountryCode,
                              String mobileCountryCode, String mobileNetworkCode,
                              LDNetDiagnoListener listener) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appCode = appCode;
        this.appName = appName;
        this.appVersion = appVersion;
        this.userId = userId;
        // A null domain becomes empty and is trimmed; resolveDomain ends the run when the domain
        // is empty.
        this.domain = domain == null ? "" : domain.trim();
        this.carrierName = carrierName;
        this.isoCountryCode = isoCountryCode;
        this.mobileCountryCode = mobileCountryCode;
        this.mobileNetworkCode = mobileNetworkCode;
        this.listener = listener;
    }

    /**
     * There is no native tracer in this app, so the trace runs through the system ping command
     * whichever value is set; the flag is only noted in the log.
     */
    public void setIfUseJNICTrace(boolean useJniTrace) {
        this.useJniTrace = useJniTrace;
    }

    /**
     * Starts the run once; later calls do nothing.
     */
    public synchronized void execute() {
        if (worker != null) {
            return;
        }
        worker = new Thread(this::runDiagnosis, "LDNetDiagnoService");
        worker.start();
    }

    /**
     * Stops the run: kills a running ping and drops every callback not yet delivered.
     */
    public synchronized void stopNetDialogsis() {
        stopped = true;
        // Read once into a local because runCommand may clear the field at the same time.
        Process process = currentProcess;
        if (process != null) {
            process.destroy();
        }
        if (worker != null) {
            worker.interrupt();
        }
        // Drops updates already queued; callbacks posted after this see stopped and do nothing.
        mainHandler.removeCallbacksAndMessages(null);
    }

    private void runDiagnosis() {
        try {
            record("开始诊断...");
            recordIfSet("应用code", appCode);
            recordIfSet("应用名称", appName);
            recordIfSet("应用版本", appVersion);
            recordIfSet("用户ID", userId);
            record("机器类型: " + Build.MANUFACTURER + " " + Build.MODEL);
            record("系统版本: Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")");
            record("运营商: " + (TextUtils.isEmpty(carrierName) ? LDNetUtil.getMobileOperator(context) : carrierName));
            recordIfSet("ISOCountryCode", isoCountryCode);
            recordIfSet("MobileCountryCode", mobileCountryCode);
            recordIfSet("MobileNetworkCode", mobileNetworkCode);
            record("诊断域名: " + domain);

            // Each step runs only when the one before it succeeded; trace also needs ping to have
            // found a ping command.
            if (checkNetwork() && !stopped) {
                InetAddress[] addresses = resolveDomain();
                if (addresses != null && !stopped) {
                    InetAddress target = pickTarget(addresses);
                    checkTcp(target);
                    if (!stopped && ping(target)) {
                        trace(target);
                    }
                }
            }
            record("\n诊断结束");
        } catch (Exception e) {
            record("\n诊断出错: " + e);
        } finally {
            // Runs on every path, so the listener gets the finished callback unless the run was
            // stopped.
            finish();
        }
    }

    private boolean checkNetwork() {
        record("\n开始检测网络...");
        boolean connected = LDNetUtil.isNetworkConnected(context);
        record("当前是否联网: " + (connected ? "已联网" : "未联网"));
        if (!connected) {
            record("当前主机未联网，请检查网络！");
            return false;
        }
        String type = LDNetUtil.getNetWorkType(context);
        record("当前联网类型: " + type);
        // Wi-Fi reads the Wi-Fi address; every other type scans the network interfaces for an IPv4
        // address.
        String localIp = "WIFI".equals(type) ? LDNetUtil.getLocalIpByWifi(context) : LDNetUtil.getLocalIpBy3G();
        record("本地IP: " + (localIp == null ? "未知" : localIp));
        return true;
    }

    private InetAddress[] resolveDomain() {
        record("\n开始解析域名...");
        if (domain.isEmpty()) {
            record("诊断域名为空，无法继续");
            return null;
        }
        Map<String, Object> map = LDNetUtil.getDomainIp(domain);
        // Relies on the keys that getDomainIp fills; remoteInet is null when the lookup failed.
        InetAddress[] addresses = (InetAddress[]) map.get("remoteInet");
        String useTime = (String) map.get("useTime");
        if (addresses == null || addresses.length == 0) {
            record("DNS解析失败 (耗时 " + useTime + "ms)");
            return null;
        }
        StringBuilder ips = new StringBuilder();
        for (InetAddress address : addresses) {
            if (ips.length() > 0) {
                ips.append(",");
            }
            ips.append(address.getHostAddress());
        }
        record("DNS解析结果: " + ips + " (耗时 " + useTime + "ms)");
        return addresses;
    }

    private static InetAddress pickTarget(InetAddress[] addresses) {
        // IPv4 first, since most networks route it.
        for (InetAddress address : addresses) {
            if (address instanceof Inet4Address) {
                return address;
            }
        }
        // Falls back to the first address when none is IPv4; resolveDomain never returns an empty
        // array, so index 0 exists.
        return addresses[0];
    }

    private void checkTcp(InetAddress target) {
        record("\n开始TCP连接测试...");
        for (int port : TCP_PORTS) {
            StringBuilder line = new StringBuilder("connect to " + target.getHostAddress() + ":" + port + " ->");
            long total = 0;
            int ok = 0;
            // Three tries per port, each with a 5 s connect timeout; the stop flag is checked
            // between tries only.
            for (int i = 1; i <= TCP_TRIES && !stopped; i++) {
                long start = System.nanoTime();
                try (Socket socket = new Socket()) {
                    socket.connect(new InetSocketAddress(target, port), TCP_TIMEOUT_MS);
                    long ms = (System.nanoTime() - start) / 1000000;
                    total += ms;
                    ok++;
                    line.append(" ").append(i).append(": ").append(ms).append("ms");
                } catch (IOException e) {
                    line.append(" ").append(i).append(": 失败(").append(e.getClass().getSimpleName()).append(")");
                }
            }
            // Averages over successful tries only, in integer milliseconds: 30, 40 and 51 ms give
            // 121/3 = 40 ms, and one success of 70 ms among failures gives 70.
            line.append(ok > 0 ? ", 平均 " + (total / ok) + "ms" : ", 连接失败");
            record(line.toString());
        }
    }

    /**
     * Pings the target and logs the output. Returns false when the ping command is missing.
     */
    private boolean ping(InetAddress target) {
        record("\n开始ping...");
        List<String> lines;
        try {
            // Runs e.g. 'ping -n -c 4 -W 2 <address>' and logs every output line as it arrives.
            lines = runCommand(pingCommand(target, "-c", String.valueOf(PING_COUNT), "-W", "2"), true);
        } catch (IOException e) {
            record("系统没有可用的ping命令，跳过ping和traceroute");
            return false;
        }
        // A ping that started but printed nothing still counts, so the trace still runs.
        if (lines.isEmpty()) {
            record("ping无输出");
        }
        return true;
    }

    private void trace(InetAddress target) {
        // The flag only changes this header text; the trace always uses the system ping.
        record("\n开始traceroute" + (useJniTrace ? "(无JNI库，使用系统ping)" : "(系统ping)") + "...");
        String targetIp = target.getHostAddress();
        int silent = 0;
        for (int ttl = 1; ttl <= MAX_HOPS && !stopped; ttl++) {
            long start = System.nanoTime();
            List<String> lines;
            try {
                // Sends one packet with the TTL set to the hop number; the router where it expires
                // reports back, and its address appears in a 'From' line.
                lines = runCommand(pingCommand(target, "-c", "1", "-W", "2", "-t", String.valueOf(ttl)), false);
            } catch (IOException e) {
                record("traceroute失败: " + e.getMessage());
                return;
            }
            long ms = (System.nanoTime() - start) / 1000000;
            String hop = null;
            for (String line : lines) {
                Matcher matcher = FROM_ADDRESS.matcher(line);
                // The first line matching FROM_ADDRESS names the hop; lines without a match are
                // ignored.
                if (matcher.find()) {
                    hop = matcher.group(1);
                    break;
                }
            }
            if (hop == null) {
                record(ttl + "\t*");
                // Counts unanswered hops in a row; the fifth one in a row ends the trace, and any
                // answer resets the count.
                if (++silent >= MAX_SILENT_HOPS) {
                    record("连续" + MAX_SILENT_HOPS + "跳无响应，停止traceroute");
                    return;
                }
                continue;
            }
            silent = 0;
            record(ttl + "\t" + hop + "\t" + ms + "ms");
            // The trace ends when the hop is the target, compared as text or, for IPv6, as parsed
            // addresses.
            if (hop.equals(targetIp) || sameIpv6(hop, target)) {
                return;
            }
        }
    }

    private static boolean sameIpv6(String hop, InetAddress target) {
        // Only strings with a colon are treated as IPv6 literals; IPv4 hops were already compared
        // as text.
        if (hop.indexOf(':') < 0) {
            return false;
        }
        try {
            // Parsing both sides as addresses matches different spellings of the same IPv6
            // address, such as a shortened and a full form.
            return InetAddress.getByName(hop).equals(target);
        } catch (UnknownHostException e) {
            return false;
        }
    }

    private static String[] pingCommand(InetAddress target, String... options) {
        List<String> cmd = new ArrayList<>();
        // Uses ping6 for IPv6 targets; -n keeps the output numeric so FROM_ADDRESS can match it.
        // Options go in between and the address goes last, e.g. 'ping -n -c 1 -W 2 -t 3
        // <address>'.
        cmd.add(target instanceof Inet6Address ? "ping6" : "ping");
        cmd.add("-n");
        for (String option : options) {
            cmd.add(option);
        }
        cmd.add(target.getHostAddress());
        return cmd.toArray(new String[0]);
    }

    /**
     * Runs a command and returns its output lines; with echo each line is logged as it arrives.
     * Throws IOException when the command cannot be started.
     */
    private List<String> runCommand(String[] cmd, boolean echo) throws IOException {
        List<String> lines = new ArrayList<>();
        // Stderr is merged into stdout, so error messages are also read and returned. An
        // IOException from start, e.g. for a missing command, reaches the caller before the try.
        Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // Published before reading, so stopNetDialogsis can destroy the process while readLine is
        // blocked.
        currentProcess = process;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            String line;
            // Checking stopped before each read ends the loop right after a stop, even if output
            // remains.
            while (!stopped && (line = reader.readLine()) != null) {
                lines.add(line);
                if (echo && !line.trim().isEmpty()) {
                    record(line);
                }
            }
        } catch (IOException e) {
            // The stream closes when stopNetDialogsis destroys the process.
        } finally {
            // Destroyed on every path, also after a normal exit, and the field is cleared so a
            // later stop does not touch a finished process.
            process.destroy();
            currentProcess = null;
        }
        return lines;
    }

    private void recordIfSet(String label, String value) {
        if (!TextUtils.isEmpty(value)) {
            record(label + ": " + value);
        }
    }

    /**
     * Adds one line to the log and sends it to the listener.
     */
    private void record(String line) {
        if (stopped) {
            return;
        }
        // Each update carries one line with its newline, so the listener can append updates as
        // they come.
        final String text = line + "\n";
        synchronized (log) {
            log.append(text);
        }
        mainHandler.post(() -> {
            if (!stopped && listener != null) {
                listener.OnNetDiagnoUpdated(text);
            }
        });
    }

    private void finish() {
        final String all;
        synchronized (log) {
            // The snapshot is taken on the worker thread before posting, so the callback gets the
            // log as it stood at the end.
            all = log.toString();
        }
        mainHandler.post(() -> {
            // Checked again on the main thread, since a stop may land between posting and running.
            if (!stopped && listener != null) {
                listener.OnNetDiagnoFinished(all);
            }
        });
    }
}
