/*
 * Loads the main channel listing into the DAO's _programServer._programCategorys by running a
 * ParserContainer with one IParser per tag name. Both load methods clear the list first. The file
 * variant looks in the app files directory and falls back to an asset of the same name. Once a
 * stream is parsed, a thrown error or an empty result triggers parsing of the bundled default
 * asset instead.
 */
package com.garveren.parser;

import android.util.Log;

import com.garveren.context.SingletonContext;
import com.garveren.master.dal.ProgramScheduleDao;
import com.garveren.model.configure.TvDebug;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;

public class ProgramXmlParser {

    private String TAG = "ProgramXmlParser";
    private static String PASS_WORD = "PASSWORD_PLACEHOLDER";

    //内部使用函数，不建议使用
    private InputStream getXmlInputStream(String fenlei_file){
        InputStream is = null;
        try {
            // Needs a non-null activity context; the name is resolved under the app's private
            // files directory.
            File mFile =new File(SingletonContext.getActivityContext().getFilesDir(), fenlei_file);
            TvDebug.print(TAG, "file:"+SingletonContext.getActivityContext().getFilesDir()+"/"+fenlei_file);

            if(mFile != null){
                is = new FileInputStream(mFile);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.e(TAG,"open files/file err!");
        }
        // Falls back to an asset of the same name; null is returned when neither opens.
        if(is==null){
            try {
                is =SingletonContext.getActivityContext().getResources().getAssets().open(fenlei_file); // get it from the assets
            } catch (Exception e) {
                Log.e(TAG,"open assets/file err!");
            }
        }
        return is;
    }

    ProgramScheduleDao _programDao = new ProgramScheduleDao();
    private HashMap<String,IParser> _parserMap = new HashMap<String,IParser>();
    ParserContainer _container = null;

    /**
     * initMap runs after _programDao is set because ParserLiveType captures the DAO when it is
     * built.
     */
    public ProgramXmlParser( ProgramScheduleDao programDao) {
        _programDao = programDao;
        initMap();
    }

    /*
    *    注册关系
    * */
    public void initMap(){
        _parserMap.put("response", 	new ParserNull()); 		// server 什么都不用做
        _parserMap.put("version", 	new ParserVersion());
        _parserMap.put("liveType",  new ParserLiveType(_programDao));
        _parserMap.put("channel", 	new ParserChannel());
        _parserMap.put("url",  		new ParserUrl());
        _container = new ParserContainer(_parserMap);
    }

    /**
     * Parses the default asset without clearing the list; each caller gets here with a cleared or
     * empty list, and all failures are only logged.
     */
    public void LoadDefXml(){
        InputStream is = null;
        try {
            is =SingletonContext.getActivityContext().getResources().getAssets().open("10moons.xml"); // get it from the assets
        } catch (Exception e) {
            Log.e(TAG,"open assets/file err!");
        }
        if(is != null){
            try {
                _container.parse(is);
            } catch (Exception e) {
                Log.e(TAG,"Err:parser is err");
            } finally {
                try {
                    is.close();
                } catch (Exception e) {
                    Log.e(TAG,"close assets/file err!");
                }
            }
        }

    }

    private void parse(InputStream is) {
        try {
            _container.parse(is);
        } catch (Exception e) {
            Log.e(TAG,"Err:parser is err");
            // Categories added before the failure are dropped so the default is not mixed with a
            // partial listing.
            _programDao._programServer._programCategorys.clear();
            LoadDefXml();
        }
        Log.e(TAG,"xml category size = "+_programDao._programServer._programCategorys.size());
        // Also reached after the fallback above, so if the default yields nothing, it is parsed a
        // second time.
        if(_programDao._programServer._programCategorys.size()<=0){
            Log.e(TAG,"Err:xml has no channel data!!!");
            LoadDefXml();
        }
    }

    /**
     * 提供的函数，只需调用这个函数就行
     * @param fenlei_file
     */
    public void load(String fenlei_file){
        /*
         * 清理当前数据,再加入新的 数据
         * */
        _programDao._programServer._programCategorys.clear();
        // If neither the file nor the asset opens, the list stays empty and the default is not
        // loaded.
        InputStream is = getXmlInputStream(fenlei_file);
        if(is != null){
            try {
                parse(is);
            } finally {
                try {
                    is.close();
                } catch (Exception e) {
                    Log.e(TAG,"close files/file err!");
                }
            }
        }
    }

    /**
     * The stream is not closed here; a null stream falls back to the default asset.
     */
    public void load(InputStream is){
        /*
         * 清理当前数据,再加入新的 数据
         * */
        _programDao._programServer._programCategorys.clear();
        if(is != null){
            parse(is);
        }else{
            Log.e(TAG,"Error:input parameter stream is null!!!Try load default xml");
            LoadDefXml();
        }

    }

}
