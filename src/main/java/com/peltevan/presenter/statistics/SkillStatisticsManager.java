/*
 * Keeps a stored queue of statistics entries and uploads them one at a time. Entries are
 * StatisticsModel strings in the JSONArray mArray, mirrored to local storage under LOG_ARRAY_INFO.
 * Every read and write of mArray runs as a QueueThreadUtil task on one thread. startUploadLog
 * queues a save of the new entry, then an upload round that reloads storage, sends the first entry
 * and removes it on code 0. The round then waits ten seconds and queues the next one, stopping
 * once the stored array is empty.
 */
package com.peltevan.presenter.statistics;

import android.app.Activity;
import android.text.TextUtils;

import com.peltevan.domian.repository.callback.CallBack;
import com.peltevan.domian.repository.passport.NetResponseBean;
import com.peltevan.presenter.statistics.impl.StatisticsRepositoryImpl;
import com.peltevan.presenter.statistics.request.StatisticsModel;
import com.peltevan.presenter.statistics.request.StatisticsRequestImpl;
import com.peltevan.storage.MTCache;
import com.peltevan.utils.HandleException;
import com.peltevan.utils.Utils;
import com.peltevan.utils.permission.PermissionApply;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SkillStatisticsManager {

    private static volatile SkillStatisticsManager mInstance;
    /**
     * Created once, from the first activity passed to initPermissionApply; later calls keep that
     * instance.
     */
    PermissionApply apply;
    private JSONArray mArray;
    private String phoneInfoUpdate;
    /**
     * 存储的key
     *
     */
    private String PHONE_INFO = "PHONE_INFO";
    /**
     * The marker value stored under PHONE_INFO once savePhoneInfo succeeds.
     */
    private String PHONE_INFO_SAVED = "PHONE_INFO_SAVED";
    private String LOG_ARRAY_INFO = "LOG_ARRAY_INFO";
    private StatisticsRepository mStatisticsRepository;

    public void saveLocation(Activity activity) {
    }

    public void initPermissionApply(Activity activity) {
        if (apply == null) {
            apply = new PermissionApply(activity);
        }
    }

    /**
     * Builds an entry marked online or offline, with the current time as both content and time,
     * and starts an upload round for it.
     */
    public void savePlayGame(boolean isOnline) {
        //提交游戏时长

        StatisticsModel model = new StatisticsModel();
        model.type = StatisticsModel.TYPE_STATISTICS;
        if (isOnline) {
            model.infoType = StatisticsModel.INFOTYPE_ONLINE;
        } else {
            model.infoType = StatisticsModel.INFOTYPE_OFFLINE;
        }
        model.type = StatisticsModel.TYPE_STATISTICS;
        model.content = System.currentTimeMillis() + "";
        model.time = System.currentTimeMillis();
        model.title = "FATAL";
        startUploadLog(model);
    }

    public void startUploadLog(final StatisticsModel model) {
        // The save task is queued ahead of the upload task and writes storage, so the reload in
        // that round already includes the new entry.
        saveTask(model);
        // Each call with a non-null model starts its own chain of rounds, which runs alongside any
        // chain already going.
        QueueThreadUtil.getInstance().addTask(new QueueThreadUtil.RunTask() {
            @Override
            public void run() {
                // mArray is reloaded from storage at the start of each round, so the stored copy
                // decides what gets sent.
                initJsonArray();
                if (mArray.length() <= 0) {
                    return;
                }
                try {
                    // Only index 0 is sent per round; saveTask stores each entry as a string, so
                    // the cast holds for the entries it writes.
                    StatisticsModel newModel = new StatisticsModel((String) mArray.opt(0));
                    upload(newModel);
                    //两次上传log中间需要有休息时间
                    Thread.sleep(10 * 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //上传结束
                startUploadLog(null);
            }
        });

    }

    private void upload(StatisticsModel model) {
        //上传一个log
        try {
            // getLog returns its response directly, so the upload blocks the queue thread until it
            // answers.
            NetResponseBean bean = mStatisticsRepository.getLog(model);
            if (bean == null) {
                return;
            }
            if (bean.code == 0) {
                // An entry is removed only when the parsed model's toString matches the stored
                // string exactly; every matching copy goes.
                JSONArray array = removeStoredEntry(model.toString(), mArray.toString());
                if (array != null) {
                    mArray = array;
                }
                //存储到本地
                Utils.saveValue(MTCache.getInstance().mApplicationContext, LOG_ARRAY_INFO, mArray.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null model, as passed by the upload loop, queues nothing.
     */
    private void saveTask(final StatisticsModel model) {
        if (model == null) {
            return;
        }
        QueueThreadUtil.getInstance().addTask(new QueueThreadUtil.RunTask() {
            @Override
            public void run() {
                // mArray is non-null here because the constructor queued loadStoredArray first on
                // the same ordered thread.
                mArray.put(model.toString());
                //存储到本地
                Utils.saveValue(MTCache.getInstance().mApplicationContext, LOG_ARRAY_INFO, mArray.toString());
            }
        });
    }

    private SkillStatisticsManager() {
        StatisticsRequestImpl request = new StatisticsRequestImpl();
        mStatisticsRepository = new StatisticsRepositoryImpl(request);
        // The PHONE_INFO marker is read only if the application context is already set when the
        // instance is created.
        if (MTCache.getInstance().mApplicationContext != null) {
            phoneInfoUpdate = Utils.getValue(MTCache.getInstance().mApplicationContext, PHONE_INFO);
        }
        loadStoredArray();
    }

    private void loadStoredArray() {
        QueueThreadUtil.getInstance().addTask(new QueueThreadUtil.RunTask() {
            @Override
            public void run() {
                initJsonArray();
            }
        });
    }

    /**
     * Missing or unparsable stored text gives an empty array, so mArray is never null after this
     * runs.
     */
    private void initJsonArray() {
        String log = Utils.getValue(MTCache.getInstance().mApplicationContext, LOG_ARRAY_INFO);
        if (!TextUtils.isEmpty(log)) {
            try {
                mArray = new JSONArray(log);
            } catch (Exception e) {
                HandleException.printException(e);
                mArray = new JSONArray();
            }
        } else {
            mArray = new JSONArray();
        }
    }

    public void savePhoneInfo() {
        //存储手机信息
        mStatisticsRepository.getPhoneInfo(new CallBack<String>() {
            @Override
            public void onSuccess(String message) {
                // Only success writes the marker; on failure nothing is stored.
                Utils.saveValue(MTCache.getInstance().mApplicationContext, PHONE_INFO, PHONE_INFO_SAVED);
            }

            @Override
            public void onFail(String message) {

            }

            @Override
            public void onConnectFail() {

            }
        });
    }


    /**
     * Returns the filtered array, or the unfiltered parse if a JSON error is thrown partway.
     * Returns null only if storedEntries itself cannot be parsed.
     */
    private JSONArray removeStoredEntry(String entry, String storedEntries) {
        JSONArray storedArray = null;
        try {
            //旧格式上传的files 排除掉这次传出的file
            List remainingEntries = new ArrayList();
            storedArray = new JSONArray(storedEntries);
            // Each element is added, then dropped again if it equals entry; for example, [a, b, a]
            // with entry a gives [b].
            for (int i = 0; i < storedArray.length(); ++i) {
                remainingEntries.add(storedArray.get(i));
                if (entry.equals((String) storedArray.get(i))) {
                    remainingEntries.remove(remainingEntries.size() - 1);
                }
            }
            return new JSONArray(remainingEntries);
        } catch (JSONException e) {
            HandleException.printException(e);
        }
        return storedArray;
    }

    /**
     * Double-checked creation; mInstance is volatile, so other threads see the fully built
     * instance.
     */
    public static SkillStatisticsManager getInstance() {
        if (mInstance == null) {
            synchronized (SkillStatisticsManager.class){
                if (mInstance == null) {
                    mInstance = new SkillStatisticsManager();
                }
            }
        }
        return mInstance;
    }
}
