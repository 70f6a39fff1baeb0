/*
 * Persists objects as JSON text passed through JsonSerializeUtils.str2Base64, in files under an
 * external-storage cache folder, and reads them back, through one process-wide instance. Each
 * object's runtime class picks a subfolder and an optional tag plus the object's hashCode names
 * the file, so saving an object with the same hashCode and tag overwrites the earlier file. Saves
 * and deletes that succeed notify observers registered for that exact class, optionally filtered
 * by tag. Loading lists a class folder, decodes each file and collects what parses, reporting
 * progress through an optional LoadListener.
 */
package com.jaldara.jsonserialize;

import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.jaldara.jsonserialize.utils.JsonSerializeUtils;
import com.jaldara.lib.utils.core.security.SecurityUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 实现对象的序列化，基于json
 * 
 */
public class JsonSerializeProcess {

    private String savePath;
    /**
     * Keyed by the exact runtime class; a subclass instance does not notify observers registered
     * for its parent class.
     */
    private HashMap<Class, Set<JsonDataObserver>> observers = new HashMap<Class, Set<JsonDataObserver>>();
    /**
     * Created eagerly, so the storage path is resolved once, when the class is first used.
     */
    private static JsonSerializeProcess INSTANCE = new JsonSerializeProcess();

    private JsonSerializeProcess() {
        try {
            savePath = new StringBuilder()
                    .append(Environment.getExternalStorageDirectory().getAbsolutePath())
                    .append("/elvaren/cache")
                    .toString();
        } catch (Throwable e) {
            // A failure is only printed, leaving savePath null.
            e.printStackTrace();
        }
    }

    /**
     * 保存对象
     * 
     * @param object
     *            数据对象
     * @return false if the object could not be saved
     */
    public boolean saveProcess(Object object) {
        // A null tag becomes an empty prefix, so the file name is the hash code alone.
        return saveProcess(object, null);
    }

    /**
     * 反注册一个观察者.
     * 
     * @param observer
     *            观察者对象
     */
    public void unregisterObserver(Class dataClass, JsonDataObserver observer) {
        Set<JsonDataObserver> observerList = observers.get(dataClass);
        if (observerList != null) {
            // Unregistering from a class with no observers, or an observer never registered, does
            // nothing.
            observerList.remove(observer);
        }
    }

    /**
     * 注册一个观察者.
     * 
     * @param observer
     *            观察者对象
     */
    public void registerObserver(Class dataClass, JsonDataObserver observer) {
        Set<JsonDataObserver> observerList = observers.get(dataClass);
        // The per-class set is created on first registration; being a set, registering the same
        // observer twice keeps one entry.
        if (observerList == null) {
            observerList = new HashSet<JsonDataObserver>();
            observers.put(dataClass, observerList);
        }
        observerList.add(observer);
    }

    /**
     * 获取保存方式的实例对象
     * 
     * @return JsonSerializeProcess 保存方式实例
     */
    public static JsonSerializeProcess getInstance() {
        return INSTANCE;
    }

    /**
     * 获取Object对应的保存路径
     */
    private String getSavePath(Object object, String tagName) {
        // 目录按类名的MD5划分，文件名为标签加对象hashCode
        File saveFileDir = new File(new StringBuilder().append(savePath)
                .append("/")
                .append(SecurityUtils.getMd5(object.getClass()
                        .getName()))
                .toString());
        // Because the folder is created here, haveData and clean also create it when it is
        // missing.
        if (!saveFileDir.exists()) {
            saveFileDir.mkdirs();
        }
        StringBuilder b = new StringBuilder().append(saveFileDir)
                .append("/");
        // tagName is already standardized, so tag "fav" and hashCode 42 give a file named fav#42.
        b.append(tagName)
                .append(object.hashCode());
        return b.toString();
    }

    /**
     * 保存对象
     * 
     * @param object
     *            数据对象
     * @return false if the object could not be saved
     */
    public boolean saveProcess(Object object, String standardTagName) {
        // The # suffix keeps tags apart when loading by prefix: tag "a" becomes "a#", which does
        // not match a file from tag "ab" such as "ab#7".
        standardTagName = getStandardTagName(standardTagName);
        FileOutputStream fs = null;
        try {
            String json = JSON.toJSONString(object);
            String path = getSavePath(object, standardTagName);
            fs = new FileOutputStream(path);
            // The JSON is encoded by str2Base64 and written as UTF-8 bytes; loading reverses these
            // steps.
            fs.write(JsonSerializeUtils.str2Base64(json)
                    .getBytes("UTF-8"));
        } catch (Throwable e) {
            e.printStackTrace();
            // Any failure in serializing, building the path or writing returns false and skips
            // observer notification.
            return false;
        } finally {
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Observers are notified after the stream is closed, and only if the object was saved.
        notifyDataAdded(object, standardTagName);
        return true;
    }

    private void notifyDataAdded(Object obj, String tagName) {
        Set<JsonDataObserver> observerList = observers.get(obj.getClass());
        if (observerList != null) {
            // Iterating over a copy lets an observer register or unregister during its callback
            // without a ConcurrentModificationException.
            for (JsonDataObserver observer : new ArrayList<JsonDataObserver>(observerList)) {
                try {
                    String observerTagName = observer.getTagName();
                    // An observer with an empty tag hears about every object of the class;
                    // otherwise its tag must equal the standardized tag, including the trailing #,
                    // e.g. "fav#".
                    if (TextUtils.isEmpty(observerTagName)) {
                        observer.dataAdded(obj);
                    } else {
                        if (observerTagName.equals(tagName)) {
                            observer.dataAdded(obj);
                        }
                    }
                } catch (Throwable e) {
                    // An exception from one observer is printed and does not stop the others.
                    e.printStackTrace();
                }
            }
        }
    }

    private void notifyDataRemoved(Object obj, String tagName) {
        Set<JsonDataObserver> observerList = observers.get(obj.getClass());
        if (observerList != null) {
            // Same copy, tag matching and per-observer error handling as notifyDataAdded.
            for (JsonDataObserver observer : new ArrayList<JsonDataObserver>(observerList)) {
                try {
                    String observerTagName = observer.getTagName();
                    if (TextUtils.isEmpty(observerTagName)) {
                        observer.dataRemoved(obj);
                    } else {
                        if (observerTagName.equals(tagName)) {
                            observer.dataRemoved(obj);
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private String getStandardTagName(String tagName) {
        // null maps to "" rather than "#", so untagged files have no separator.
        return tagName == null ? "" : new StringBuilder().append(tagName)
                .append("#")
                .toString();
    }

    public boolean haveData(Object data, String tagName) {
        // Checks only that a file for this object's class, tag and current hashCode exists, not
        // that its content is equal or readable.
        return new File(getSavePath(data, getStandardTagName(tagName))).exists();
    }

    private byte[] readBytes(String path) {
        FileInputStream fs = null;
        try {
            fs = new FileInputStream(path);
            ByteArrayOutputStream bs = new ByteArrayOutputStream();
            byte[] read = new byte[1024];
            int len = 0;
            // Reads in 1024-byte chunks until end of stream.
            while ((len = fs.read(read)) != -1) {
                bs.write(read, 0, len);
            }
            return bs.toByteArray();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (fs != null) {
                try {
                    fs.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after a failure; the caller's String constructor then throws on null and
        // its catch skips that file.
        return null;
    }

    public <T> List<T> loadAllDatas(Class<T> clazz, LoadListener listener) {
        if (listener != null) {

            // onLoadStart fires before any file access.
            listener.onLoadStart();
        }
        List<T> datas = new ArrayList<T>();
        String saveFileDir = new StringBuilder().append(savePath)
                .append("/")
                .append(SecurityUtils.getMd5(clazz.getName()))
                .toString();
        File file = new File(saveFileDir);
        // A missing folder, an empty one or files that all fail to parse yield an empty list and
        // onLoadEmpty.
        if (file.exists()) {
            File[] saveFiles = file.listFiles();
            if (saveFiles != null && saveFiles.length != 0) {
                for (File savedFile : saveFiles) {
                    try {
                        byte[] buff = readBytes(savedFile.getAbsolutePath());
                        String text = new String(buff, "UTF-8");
                        // The class passed in, not the file, decides the target type; every file
                        // in the folder is parsed as clazz.
                        T bean = JSON.parseObject(JsonSerializeUtils.base642Str(text), clazz);
                        datas.add(bean);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (listener != null) {
            // Exactly one of onLoadEmpty or onLoadEnd follows onLoadStart.
            if (datas.isEmpty()) {
                listener.onLoadEmpty();
            } else {
                listener.onLoadEnd();
            }
        }
        return datas;
    }

    public <T> List<T> loadDatasByTagName(Class<T> clazz, String tagName, LoadListener listener) {
        String standardTagName = getStandardTagName(tagName);
        if (listener != null) {

            listener.onLoadStart();
        }
        List<T> datas = new ArrayList<T>();
        String saveFileDir = new StringBuilder().append(savePath)
                .append("/")
                .append(SecurityUtils.getMd5(clazz.getName()))
                .toString();
        File file = new File(saveFileDir);
        if (file.exists()) {
            File[] saveFiles = file.listFiles();
            if (saveFiles != null && saveFiles.length != 0) {
                for (File savedFile : saveFiles) {
                    try {
                        // A null tag standardizes to "", which every name starts with, so it loads
                        // every file of the class like loadAllDatas.
                        if (savedFile.getName()
                                .startsWith(standardTagName)) {
                            byte[] buff = readBytes(savedFile.getAbsolutePath());
                            String text = new String(buff, "UTF-8");
                            T bean = JSON.parseObject(JsonSerializeUtils.base642Str(text), clazz);
                            datas.add(bean);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (listener != null) {
            if (datas.isEmpty()) {
                listener.onLoadEmpty();
            } else {
                listener.onLoadEnd();
            }
        }
        return datas;
    }

    public <T> void cleanAll(LoadListener<T> listener) {
        if (listener != null) {
            listener.onLoadStart();
        }
        // The recursion deletes files only; the folders, including savePath itself, are left in
        // place.
        deleteFiles(new File(savePath));
        if (listener != null) {
            listener.onLoadEnd();
        }
    }

    public void deleteFiles(File saveFile) {
        if (saveFile.isDirectory()) {
            File[] files = saveFile.listFiles();
            for (File file : files) {
                deleteFiles(file);
            }
        } else {
            saveFile.delete();
        }
    }

    public void clean(Object dataObj) {
        clean(dataObj, null);
    }

    public <T> void clean(Object dataObj, String tagName) {
        String standardTagName = getStandardTagName(tagName);
        // The path is recomputed from the current hashCode, so the object must hash as it did when
        // saved for its file to be found.
        File file = new File(getSavePath(dataObj, standardTagName));
        if (file.exists()) {
            // Observers are told only when a file existed and was actually deleted.
            if (file.delete()) {
                notifyDataRemoved(dataObj, standardTagName);
            }

        }
    }
}
