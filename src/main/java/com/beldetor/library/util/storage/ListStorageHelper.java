/*
 * Persists a list of serializable, comparable items in one file using Java object serialization.
 * Each write loads the stored list, appends unseen items, sorts, trims to a cap and rewrites the
 * whole file. Reads return the file contents as stored. Both public methods lock only this
 * instance, so two helpers on the same path are not coordinated. I/O errors are printed and
 * swallowed, so a failed load yields an empty list.
 */
package com.beldetor.library.util.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 列表数据存储帮助类, 采用固定文件名存储, 存储List<T>时会自动对数据源进行操作:
 * 1.去重
 * 2.按T(Comparable)自然排序
 * 3.截取到固定数量
 * 这个帮助类有以下局限性:
 * 1.只允许一种类型文件名存储T类
 * 2.存储时会自动进行排序和截取, 读取时不进行这些操作
 */

public class ListStorageHelper<T extends Serializable & Comparable<T>> {

    private final String mBuffPath;

    /**
     * 构造函数
     *
     * @param buffPath 文件存储,读取地址
     */
    public ListStorageHelper(String buffPath) {
        this.mBuffPath = buffPath;
    }

    /**
     * 存储列表, 在此方法内会自动进行
     * 1.按Comparable自然排序
     * 2.去重
     * 3.截取
     *
     * @param historyList 数据源
     * @param maxSize     最多存储数量, <=0时不工作
     */
    public synchronized void write(List<T> historyList, int maxSize) {
        // A null list or a non-positive cap leaves the file untouched, even if it already holds
        // more than the cap.
        if (historyList == null || maxSize <= 0) {
            return;
        }

        List<T> originHistories = get();

        List<T> xHistories = originHistories;

        // contains uses equals, so duplicates are detected by T's equals, not by compareTo.
        for (T item : historyList) {
            if (!xHistories.contains(item)) {
                xHistories.add(item);
            }
        }
        // Sorting is ascending and trimming cuts from the end, so the smallest items survive:
        // stored [1,4], new [2,5] and maxSize 3 give [1,2,4].
        Collections.sort(xHistories);
        int start = xHistories.size() - 1;
        // Removing from the highest index down keeps lower indices valid; with size 4 and maxSize
        // 3 only index 3 goes.
        for (int i = start; i >= maxSize; i--) {
            xHistories.remove(i);
        }
        put(xHistories);
    }

    /**
     * 直接读取列表
     */
    public synchronized List<T> read() {
        return get();
    }


    private void put(List<T> data) {
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            // FileOutputStream truncates the file, so the whole list is rewritten on every write.
            fos = new FileOutputStream(mBuffPath);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(data);
            oos.close();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fos);
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private List<T> get() {
        List<T> histories;
        FileInputStream fis = null;
        ObjectInputStream ois;
        List<T> resultHistories = new ArrayList<>();

        try {
            File file = new File(mBuffPath);
            // A missing file yields an empty, modifiable list that write can append to.
            if (!file.exists()) {
                return resultHistories;
            }
            fis = new FileInputStream(mBuffPath);

            ois = new ObjectInputStream(fis);
            // The cast is unchecked, so element types are only checked when items are used, for
            // example by contains or sort in write.
            histories = (List<T>) ois.readObject();
            // A list that was read is kept even if closing the streams fails.
            resultHistories = histories;
            ois.close();
            fis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fis);
        }
        return resultHistories;
    }
}
