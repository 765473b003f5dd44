// Stands in for the second push SDK's log archiver: this stand-in writes no push logs, so there is
// nothing to archive and no archive file is made.
package com.xiaomi.push.log;

import android.content.Context;

import java.io.File;
import java.util.Date;

class LogArchiver {
    private int keepDays;

    void setKeepDays(int keepDays) {
        this.keepDays = keepDays;
    }

    File archive(Context context, Date startDate, Date endDate, File dir) {
        return null;
    }
}
