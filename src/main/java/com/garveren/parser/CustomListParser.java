/*
 * Builds the custom live channel list from a user file and stores it as _CustomLive on the program
 * schedule DAO from ProgramCache. The file is either XML with channel and url elements, or text
 * lines holding a name and one or more stream addresses. Both paths clear the custom list first
 * and number channels from the instance counter _id. A fresh ProgramCategory is assigned only
 * after the whole input has been read. The text path opens the file twice: once to check for a
 * byte order mark and pick UTF-8 or GBK, then again to read it in that charset.
 */
package com.garveren.parser;

import android.util.Log;
import android.util.Xml;

import com.garveren.master.memcache.ProgramCache;
import com.garveren.model.configure.TvDebug;
import com.garveren.model.program.Channel;
import com.garveren.model.program.ProgramCategory;
import com.garveren.model.program.TvUrl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.xmlpull.v1.XmlPullParser;

/**
 * 解析自定义列表播放
 */

public class CustomListParser {
    private String TAG = "CustomListParser";
    private static final String ns = null;
    /**
     * Next channel id. It starts at 100000 and is never reset, so a second load on the same
     * instance keeps counting, and merged duplicate text lines still use up an id.
     */
    private int _id = 100000;

    //内部使用函数，不建议使用
    private InputStream getXmlInputStream(String fenlei_file){
        InputStream is = null;
        try {
            File mFile =new File(fenlei_file);
            TvDebug.print(TAG, "file:"+fenlei_file);

            if(mFile != null){
                is = new FileInputStream(mFile);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.e(TAG,"open custom files/file err!");
        }
        return is;
    }

    /**
     * The stream is closed even if parsing fails; a missing file never reaches parse, so the
     * current custom list stays as it was.
     */
    public void load(String fenlei_file){
        InputStream is = getXmlInputStream(fenlei_file);
        if(is != null){
            try {
                parse(is);
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns true as soon as the file opens, however many channels the text yields; the stream
     * opened here is read and closed by isUTF8 inside parseTXT.
     */
    public boolean loadTxt(String fenlei_file){
        InputStream is = getXmlInputStream(fenlei_file);
        if(is != null){
            parseTXT(is, fenlei_file);
            return true;
        }
        return false;
    }

    /**
     * Unlike load(String), this does not close the stream; the caller keeps it.
     */
    public void load(InputStream is){
        if(is != null){
            parse(is);
        }
    }

    private void parse( InputStream is) {
        try {
            Log.e(TAG,"parse custom live");
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "UTF-8");
            int eventType = parser.getEventType();
            String  tagName = "";
            // The list is cleared before parsing and the new category is assigned only at the end,
            // so a parse that throws leaves the cleared list.
            ProgramCache.getInstance().getProgramScheduleDao().clearCustomLive();
            ProgramCategory mCategory = new ProgramCategory();
            // Placeholders: a url end tag outside any channel adds to this Channel, which is never
            // put in the category.
            Channel channel = new Channel();
            TvUrl tvUrl = new TvUrl();

            while (eventType != XmlPullParser.END_DOCUMENT) {//解析xml文件
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        tagName = parser.getName();//获取当前解析结点的tagName
                        if (tagName.equals("channel")) {

                            channel = new Channel();
                            channel._id = _id++;
                            channel._name  = parser.getAttributeValue(ns, "name");

                        }else  if(tagName.equals("url")) {
                            tvUrl = new TvUrl();
                            tvUrl._id = parser.getAttributeValue(ns,"id");
                            tvUrl._srcUrl = parser.getAttributeValue(ns,"src");
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        tagName = parser.getName();//获取当前解析结点的tagName
                        if (tagName.equals("channel")) {
                            // A channel is appended on its end tag, after the url end tags inside
                            // it have added their TvUrl entries.
                            mCategory._programChannels.add(channel);
                        }else if (tagName.equals("url")) {
                            channel._tvUrls.add(tvUrl);
                        }

                        break;
                }
                eventType = parser.next();
            }

            mCategory._name="自定义列表";
            Log.e(TAG,"custom size:"+mCategory._programChannels.size());
            ProgramCache.getInstance().getProgramScheduleDao()._CustomLive = mCategory;
            Log.e(TAG,"custom size:"+ProgramCache.getInstance().getProgramScheduleDao()._CustomLive._programChannels.size());
        } catch (Exception e) {
            Log.e(TAG,"Err:parser is err");
        }
    }

    /**
     * Expects a stream on fenlei_file: isUTF8 reads and closes is, and the lines are then read
     * from a second stream opened on the same path.
     */
    public void parseTXT(InputStream is, String fenlei_file) {
        ProgramCache.getInstance().getProgramScheduleDao().clearCustomLive();
        ProgramCategory mCategory = new ProgramCategory();
        Channel channel = new Channel();
        TvUrl tvUrl = new TvUrl();

        String charType = "";
        // A file starting with the UTF-8 byte order mark is decoded as UTF-8; anything else,
        // including a file under three bytes, is decoded as GBK.
        if(isUTF8(is, fenlei_file)){
            charType = "UTF-8";
        }else {
            charType = "GBK";
        }
        InputStreamReader isr = null;
        try {
            isr = new InputStreamReader(getXmlInputStream(fenlei_file), charType);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        BufferedReader br = new BufferedReader(isr);
        String mimeTypeLine = null ;
        StringBuffer sb = new StringBuffer("");
        try {
            while ((mimeTypeLine = br.readLine()) != null) {
                String[] itmes = mimeTypeLine.trim().split("\\s+|,|，");
                if(itmes.length == 2){
                        if (itmes[1].contains("://")) {
                            channel = new Channel();
                            channel._id = _id++;
                            channel._name = itmes[0];
                            tvUrl = new TvUrl();
                            tvUrl._id = "0";
                            tvUrl._srcUrl = itmes[1].trim();

                            // If a channel with the same name exists, the new Channel takes over
                            // its url list, and the url's id becomes the list size (a second url
                            // for News gets "1"). The new Channel then replaces the old entry in
                            // place; otherwise it is appended with url id "0".
                            boolean isHave = false;
                            //查看是否有相同频道
                            if (mCategory._programChannels.size() != 0) {

                                for (int i = 0; i < mCategory._programChannels.size(); i++) {
                                    if (itmes[0].equals(mCategory._programChannels.get(i)._name)) {
                                        channel._tvUrls = mCategory._programChannels.get(i)._tvUrls;
                                        tvUrl._id = String.valueOf(channel._tvUrls.size());
                                        channel._tvUrls.add(tvUrl);
                                        mCategory._programChannels.set(i,channel);
                                        isHave = true;
                                        break;
                                    }
                                }

                                //如果没有相同频道
                                if(!isHave){
                                    channel._tvUrls.add(tvUrl);
                                    mCategory._programChannels.add(channel);
                                }

                            } else {
                                //如果是空的话直接添加到频道里面
                                channel._tvUrls.add(tvUrl);
                                mCategory._programChannels.add(channel);
                            }


                        }
                }else if(itmes.length> 2){
                    StringBuffer channelBuilder = new StringBuffer();
                    if (itmes[itmes.length-1].contains("://")) {
                        channel = new Channel();
                        channel._id = _id++;
                        int indexId = 0;
                        for (int i = 0; i < itmes.length; i++) {
                            if(!itmes[i].contains("://")){
                                 channelBuilder.append(itmes[i]).append(" ");

                            }else {
                                // A url is stored only when the next address arrives, so the last
                                // one is added in the branches below.
                                if (indexId > 0) {
                                    channel._tvUrls.add(tvUrl);
                                }
                                tvUrl = new TvUrl();
                                tvUrl._id = String.valueOf(indexId++);
                                channel._name = channelBuilder.toString();
                                tvUrl._srcUrl = itmes[i].trim();
                            }

                        }
                        boolean isHave = false;
                        //查看是否有相同频道
                        if (mCategory._programChannels.size() != 0) {

                            for (int i = 0; i < mCategory._programChannels.size(); i++) {
                                // Matching uses the first token only. On a match, each collected
                                // url is renumbered to the existing list's size and appended to
                                // it, and the pending url follows with the next number.
                                if (itmes[0].equals(mCategory._programChannels.get(i)._name)) {
                                    for (TvUrl url : channel._tvUrls) {
                                        url._id = String.valueOf(mCategory._programChannels.get(i)._tvUrls.size());
                                        mCategory._programChannels.get(i)._tvUrls.add(url);
                                    }
                                    channel._tvUrls = mCategory._programChannels.get(i)._tvUrls;
                                    tvUrl._id = String.valueOf(channel._tvUrls.size());
                                    channel._tvUrls.add(tvUrl);
                                    mCategory._programChannels.set(i,channel);
                                    isHave = true;
                                    break;
                                }
                            }

                            //如果没有相同频道
                            if(!isHave){
                                channel._tvUrls.add(tvUrl);
                                mCategory._programChannels.add(channel);
                            }

                        } else {
                            //如果是空的话直接添加到频道里面
                            channel._tvUrls.add(tvUrl);
                            mCategory._programChannels.add(channel);
                        }
                    }

                }
                sb.append(mimeTypeLine);
                sb.append("\n");
            }

            mCategory._name="自定义列表";
            Log.e(TAG,"custom sb.toString():"+sb.toString());
            ProgramCache.getInstance().getProgramScheduleDao()._CustomLive = mCategory;
            Log.e(TAG,"custom size:"+ProgramCache.getInstance().getProgramScheduleDao()._CustomLive._programChannels.size());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // 检查文件开头是否为UTF-8 BOM
    private boolean isUTF8(InputStream is, String flPlayListPath) {
        boolean utf = true;
        byte[] b = new byte[3];
        try {
            is.read(b);
            is.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        if (b[0] == -17 && b[1] == -69 && b[2] == -65) {
            utf = true;
        } else {
            utf = false;
        }
        return utf;
    }
}
