// Stand-in for yanzhenjie AndPermission 2.0.0-rc4: goes on with (execute) or drops (cancel) a
// request after its rationale.
package com.yanzhenjie.permission;

public interface RequestExecutor {
    void execute();

    void cancel();
}
