package com.example.weijiaxiao.im.even;

/**
 * A received file, dated by when it came.
 */
public class FileItem {

    /**
     * A boxed Long, so the date may be null. It never changes after construction.
     */
    private final Long date;

    public FileItem(Long date) {
        this.date = date;
    }

    public Long getDate() {
        return date;
    }
}
