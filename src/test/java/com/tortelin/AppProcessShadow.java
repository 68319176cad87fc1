package com.tortelin;

import android.os.Process;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowProcess;

/**
 * Host part: on a phone the app runs in a process named after its package, which
 * TortelinApplication checks through /proc/PID/cmdline before it sets up Hawk, Global and the
 * rest. Under Robolectric the app shares the JVM's process, so Process.myPid() answers the pid
 * of a small process started under the package's name.
 */
@Implements(Process.class)
public class AppProcessShadow extends ShadowProcess {
    private static int pid;

    @Implementation
    protected static synchronized int myPid() {
        if (pid == 0) {
            try {
                java.lang.Process p = new ProcessBuilder("bash", "-c", "exec -a com.tortelin cat").start();
                Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
                pid = (int) p.pid();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return pid;
    }
}
