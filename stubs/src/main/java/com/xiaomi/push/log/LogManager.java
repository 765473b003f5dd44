// Stands in for the second push SDK's log manager, the owner of CacheArchiveTask: a queue of
// tasks run one at a time on its own thread; each archives and then queues what follows.
package com.xiaomi.push.log;

import android.content.Context;

import java.io.File;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

public class LogManager {
    final Context context;
    final Queue<Task> pendingTasks = new ConcurrentLinkedQueue<>();
    private final Timer worker = new Timer("logs", true);

    public LogManager(Context context) {
        this.context = context;
    }

    /** Runs the next pending task after the delay. */
    void scheduleTask(long delayMillis) {
        worker.schedule(new TimerTask() {
            @Override
            public void run() {
                Task task = pendingTasks.poll();
                if (task != null) {
                    task.archiveLogs();
                    task.enqueueUpload();
                }
            }
        }, delayMillis);
    }

    abstract class Task {
        public abstract void archiveLogs();

        public abstract void enqueueUpload();
    }

    /** The upload of an archive: there is no log server here, so the archive stays where it is. */
    class UploadTask extends Task {
        final String logTag;
        final String logSuffix;
        final File file;
        final boolean uploadEnabled;

        UploadTask(String logTag, String logSuffix, File file, boolean uploadEnabled) {
            this.logTag = logTag;
            this.logSuffix = logSuffix;
            this.file = file;
            this.uploadEnabled = uploadEnabled;
        }

        @Override
        public void archiveLogs() {
        }

        @Override
        public void enqueueUpload() {
        }
    }
}
