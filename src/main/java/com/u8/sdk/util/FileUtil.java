/*
 * Stores and loads short text files named name.cw in a config folder under the app's private files
 * folder. The folder name comes from the SDK parameter configDir. save writes a string as UTF-8
 * and replaces any earlier content. read returns the text joined into one line, or an empty string
 * when the file is absent or reading fails. Both build the path the same way, so a name saved is
 * read back under that same name.
 */
package com.u8.sdk.util;

import com.u8.sdk.U8SDK;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * Description: 文件相关
 */
public class FileUtil {
    /**
     * The config folder (the "configDir" setting) in the app's private files folder.
     */
    private static String configDir() {
        // Joins the files folder and the trimmed configDir value with a slash, e.g. /data/x/files
        // and " cfg " give /data/x/files/cfg.
        return U8SDK.getInstance().getApplication().getFilesDir().getPath() + "/"
                + U8SDK.getInstance().getSDKParams().getString("configDir").trim();
    }

    /**
     * Description: 读取应用私有目录下配置目录中的 name.cw 文件
     *
     * @param name 文件名
     * @return 文件内容，文件不存在时为空字符串
     */
    public static String read(String name) {
        String result = "";
        String configDir = configDir();
        File file = new File(configDir + "/" + name + ".cw");
        if (!file.exists()) {
           return result;
        }else {
            InputStream fis = null;
            try {
                fis = new FileInputStream(file);
                StringBuilder sb = new StringBuilder();
                BufferedReader br = new BufferedReader(new InputStreamReader(fis));
                String strLine = null;
                // readLine drops line terminators, so a file holding "a\nb" comes back as "ab".
                while ((strLine = br.readLine()) != null) {
                    sb.append(strLine);
                }
                // result is set only after the whole file is read, so a read that fails midway
                // returns an empty string, never partial text.
                result = sb.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                if(fis != null)
                {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    /**
     * Description: 保存字符串到应用私有目录下配置目录中的 name.cw 文件
     *
     * @param xml:  写入的内容
     * @param name: 文件名
     * @return void
     */
    public static void save(String xml, String name) {
        // Nothing is written unless external storage reports MEDIA_MOUNTED; otherwise the call
        // returns without writing or reporting.
        if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
            String configDir = configDir();
            File dir = new File(configDir);
            OutputStreamWriter osw = null;
            if (!dir.exists()) { //判断文件目录是否存在
                // mkdir creates only the last folder level, so the files folder must already
                // exist; on failure nothing is written.
                if(!dir.mkdir()){
                    System.err.println("mk dir failed!");
                    return;
                }
            }
            File file = new File(configDir + "/" + name + ".cw");
            try {
                if (!file.exists()) {
                    //创建文件
                    if(!file.createNewFile()){
                        throw new RuntimeException("createNewFile failed!");
                    }
                    osw = new OutputStreamWriter(new FileOutputStream(file),"utf-8");
                    osw.write(xml);
                    osw.close();
                } else {// 如果文件已经存在，则覆盖原文件
                    osw = new OutputStreamWriter(new FileOutputStream(file,false),"utf-8");
                    osw.write(xml);
                    osw.flush();
                    osw.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                // Closes the writer when write throws before the close in the try; closing an
                // already closed writer has no effect.
                if(osw != null){
                    try {
                        osw.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
