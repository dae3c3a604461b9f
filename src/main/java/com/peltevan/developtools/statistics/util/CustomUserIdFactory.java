/*
 * Returns a per-install identifier. It looks first in private SharedPreferences, then in a text
 * file on external storage, and otherwise makes a fresh random UUID. Whichever source supplies it,
 * the value is written back to the preferences, and a newly made one also goes to the file, so
 * later calls return it from the first lookup. The file copy lets the same id be recovered when
 * the preferences are empty but the file can still be read.
 */
package com.peltevan.developtools.statistics.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.UUID;

public class CustomUserIdFactory {

    /**
     * Reader and writer both build the path as external storage root, then DIRECTORY, then
     * FILE_NAME, so the two must stay in step.
     */
    private static final String FILE_NAME = "soleUserId.txt";
    private static final String DIRECTORY = "migu";
    public static final String TAG = "morstatistics";

    /**
     * 功能：创建或复用标识id
     */
    public static String getCustomId(Context context){
        //读取保存的值
        SharedPreferences sharedPreferences = context.getSharedPreferences("CustomIdFile", Context.MODE_PRIVATE);
        String customId = sharedPreferences.getString("customId", "");
        if(!TextUtils.isEmpty(customId)) {
            return customId;
        }else{//如果不存在
            String fileCustomId = getCustomFromFile();//从文件中读取
            // Any read failure comes back as an empty string, so it falls through to making a new
            // id rather than throwing.
            if(!TextUtils.isEmpty(fileCustomId)){
                sharedPreferences.edit().putString("customId", fileCustomId).commit();
                return fileCustomId;
            }else{
                // A new id is stored in both places; if the file write fails it is only logged,
                // and the preferences still hold the id.
                String newCustomId = createCustomId();
                sharedPreferences.edit().putString("customId", newCustomId).commit();
                saveCustomIdToFile(newCustomId);  //保存新的自定义id
                return newCustomId;
            }
        }
    }

    //随机生成自定义id
    public static String createCustomId(){
        return  UUID.randomUUID().toString();
    }

    public static String getCustomFromFile(){
        try {
            File file = new File(Environment.getExternalStorageDirectory()+File.separator+DIRECTORY, FILE_NAME);
            if (!file.exists()) {
                return "";
            } else {
                BufferedReader reader = new BufferedReader(new FileReader(file));
                StringBuffer stringBuffer = new StringBuffer();
                String line;
                // Lines are joined with no separator, so an id written as one line comes back
                // unchanged.
                while ((line = reader.readLine()) != null) {
                    Log.i(TAG, "readline:"+line);
                    stringBuffer.append(line);
                }
                reader.close();
                Log.i(TAG, "读取成功:"+stringBuffer.toString());
                return stringBuffer.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    //保存某个id到文件中
    public static void saveCustomIdToFile(String customId){
        FileOutputStream fileOutputStream = null;
        try {
            // Writing is skipped unless storage is mounted, while reading checks only that the
            // file exists.
            if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
                File file = new File(Environment.getExternalStorageDirectory()+File.separator+DIRECTORY, FILE_NAME);
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }
                // The stream is opened without append, so any earlier content is replaced by the
                // new id.
                fileOutputStream = new FileOutputStream(file);
                fileOutputStream.write(customId.getBytes());    //写入sd卡中
                fileOutputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if(fileOutputStream!=null)
                    fileOutputStream.close();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }
}
