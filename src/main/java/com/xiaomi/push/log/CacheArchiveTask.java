/*
 * Log task that packs logs for a date range into one archive through LogArchiver and then queues
 * that archive for upload. archiveLogs writes under .logcache in the app's external files
 * directory and stores the result in cacheFile. enqueueUpload reads that field, so it queues an
 * UploadTask with the tag, suffix and upload flag only after archiveLogs has produced an existing
 * file.
 */
package com.xiaomi.push.log;

import java.io.File;
import java.util.Date;

class CacheArchiveTask extends LogManager.Task {
    File cacheFile;
    final int keepDays;
    final String logSuffix;
    final String logTag;
    final LogManager owner;
    final boolean uploadEnabled;
    final Date endDate;
    final Date startDate;

    CacheArchiveTask(final LogManager owner, final int keepDays, final Date startDate, final Date endDate,
            final String logTag, final String logSuffix, final boolean uploadEnabled) {
        // LogManager.Task is an inner class, so the owning LogManager has to be supplied as its
        // enclosing instance.
        owner.super();
        this.owner = owner;
        this.keepDays = keepDays;
        this.startDate = startDate;
        this.endDate = endDate;
        this.logTag = logTag;
        this.logSuffix = logSuffix;
        this.uploadEnabled = uploadEnabled;
    }

    @Override
    public void archiveLogs() {
        // When this check fails nothing is archived and cacheFile stays null, so enqueueUpload
        // queues no upload.
        if (!com.xiaomi.channel.commonutils.file.c.d()) {
            return;
        }
        try {
            final File cache = new File(owner.context.getExternalFilesDir(null) + "/.logcache");
            cache.mkdirs();
            if (cache.isDirectory()) {
                final LogArchiver logArchiver = new LogArchiver();
                logArchiver.setKeepDays(keepDays);
                cacheFile = logArchiver.archive(owner.context, startDate, endDate, cache);
            }
        } catch (final NullPointerException e) {
        }
    }

    @Override
    public void enqueueUpload() {
        if (null != cacheFile && cacheFile.exists()) {
            owner.pendingTasks.add(owner.new UploadTask(logTag, logSuffix, cacheFile, uploadEnabled));
        }
        // Scheduling with zero delay happens even when no upload task was added.
        owner.scheduleTask(0L);
    }
}
