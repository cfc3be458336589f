/*
 * Looks up the device's public IP, province, city and network type from a web lookup page and
 * reports them to MasterController as message code 2. execTask runs getInfoFromServer, which reads
 * quoted strings from the first page. If province or network type comes back empty, checkIpInfo
 * runs getIpInfoFromServer2, which saves a second page to a temporary file, parses it with Jsoup
 * and reports its own result. The first result is sent only when both fields are present, so a run
 * sends at most one message.
 */
package com.garveren.master.transaction;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.garveren.controller.MasterController;
import com.garveren.pack.DeviceInfoPacket;
import com.garveren.task.Task;
import com.garveren.utils.NetworkTool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class DevicesInfoTask implements Task{
	private String TAG = "DevicesInfoTask";
	private void getInfoFromServer(){
		
		String ip = "";
		String province = "";
		String city = "";
		String networkType = "";
		boolean isOk = false;
		
		// Any exception in this block is swallowed and leaves the fields empty, so the fallback
		// lookup runs afterwards.
		try{
			String htmlString = NetworkTool.getContent("http://counter.sina.com.cn/ip/","gb2312");
	
			if ( !( htmlString == null || "".equals(htmlString) ) ){
				//截取
				Pattern p= Pattern.compile("\"(.*?)\"");
				// Each match is one double-quoted string with its quotes stripped. By order, match
				// 0 becomes ip, 2 province, 3 city and 4 network type, and every other match is
				// skipped. Quoted strings a, b, c, d, e yield ip a, province c, city d, network
				// type e.
				Matcher m= p.matcher(htmlString);
				int count =0 ;
				while(m.find()){
					if(count ==0){
						ip = m.group().replaceAll("\"", "");
					}
					else if(count ==2){
						province =m.group().replaceAll("\"", "");
					}
					else if(count ==3){
						city = m.group().replaceAll("\"", "");
					}
					else if(count ==4){
						networkType = m.group().replaceAll("\"", "");
					}
					count++;
				}
				
				if ( "".equals( province)==true || "".equals(networkType)==true )
				{
					isOk=false;
				}
				else
					isOk=true;
			}
		}
		catch(Exception ex){
			
		}
		
		//首次获取信息的ip location是空的，说明获取信息不正确，在从http://www.ip.cn/获取一次
		if(checkIpInfo(province,networkType)){
			//只有获取到正确信息才发往controller
			sendMsgToController(ip,province,city,networkType,isOk,"http://counter.sina.com.cn/ip/");
		}
	}
	
	private void sendMsgToController(String ip,String province,String city,String networkType,boolean isOk,String server){
		Log.e(TAG, "ip="+ip+",province="+province+",city="+city+",networkType="+networkType+",isOK="+isOk+",server="+server);
		Message msg = new Message();					
		msg.what = 2;		
		Bundle bde = new Bundle();
		bde.putString(DeviceInfoPacket._ip, ip);
		bde.putString(DeviceInfoPacket._province, province);
		bde.putString(DeviceInfoPacket._city, city);
		bde.putString(DeviceInfoPacket._networktype, networkType);		
		bde.putBoolean(DeviceInfoPacket._isOk, isOk);
		msg.setData(bde);
		MasterController.getInstance().onResponding(msg.what, msg);	
	}

	@Override
	public void execTask() {
		getInfoFromServer();
	}
	
	// 判断ip 信息是否合法
	private boolean checkIpInfo(String provice, String networktype) {
		// Returns true only when both values are non-empty. Otherwise it runs the fallback, which
		// sends its own message, and returns false whatever the fallback found, so the empty first
		// result is not sent.
		boolean isOk = false;
		if (provice == null || "".equals(provice)) {
			getIpInfoFromServer2();
		} else if (networktype == null || "".equals(networktype)) {
			getIpInfoFromServer2();
		} else
			isOk = true;
		return isOk;
	}
	
	private boolean getIpInfoFromServer2() {
		Log.e(TAG, "getIpInfoFromServer2()=======>");
		String ip = "";
		String province = "";
		String city = "";
		String networkType = "";
		boolean isOk = false;

		// The page is written to this fixed path and deleted after parsing, so each run overwrites
		// the previous copy.
		String filePath = "/data/data/com.garveren.onlinetv/ipinfo.html";
		if (saveHtmlToLocalFile("http://www.ip.cn/", filePath)) {
			File file = new File(filePath);
			if (!file.exists()){
				return false;
			}
				
			try {
				String changyong = "well";//常用
				Document doc = Jsoup.parse(file,"utf-8");//解析html文件
				if (doc != null) {
					Elements subDoc = doc.getElementsByClass(changyong);// 找到 class 为 changyong 的这一块
					Elements tes = subDoc.select("code");
					ip = tes.text();
					
					Elements subsubDoc = subDoc.select("p");
					String temp = subsubDoc.text();
					int index = temp.indexOf("来自：");
					String str = temp.substring(index + 3);
					
					// The text after the three-character marker is split on single spaces. Token 0
					// becomes both province and city, and token 1 becomes network type. With fewer
					// than two tokens, the IndexOutOfBoundsException handler sets isOk false. "X
					// Y" gives province X, city X, network type Y.
					String[] tempArray=str.split(" ");
					province = tempArray[0];
					city = tempArray[0];
					networkType = tempArray[1];
					isOk = true;
				} else {
					isOk = false;
				}
			} catch (IOException e1) {
				e1.printStackTrace();
				isOk = false;
			} catch (IndexOutOfBoundsException e2) {
				e2.printStackTrace();
				isOk = false;
			}
			
			//获取完毕以后删除该临时文件
			file.delete();
		} else {
			isOk = false;
		}

		// Sends the result even when isOk is false, tagged with the second page as its source.
		sendMsgToController(ip,province,city,networkType,isOk,"http://www.ip.cn/");
		return isOk;
	}
	
	/**
	 * Returns true only when the GET answers with status 200 and the whole body is written to
	 * file_path. A null argument, any other status or an IOException gives false.
	 */
	public boolean saveHtmlToLocalFile(String url,String file_path){
		boolean isOk = false;
		
		if ( url==null || file_path==null )
		{
			isOk = false;
		}
		else
		{
			HttpResponse reponse = null;
			try {
				HttpGet get = new HttpGet(url);
				HttpClient client = new DefaultHttpClient();
				reponse = client.execute(get);
				if (reponse.getStatusLine().getStatusCode() == 200) {
					
					HttpEntity entity = reponse.getEntity();	
					InputStream is = entity.getContent();		
					isOk = writeByteBufferToFile(readInputStream(is),file_path);
					
					is.close();
				} else {
					isOk = false;
				}
			} catch (IOException e) {
				isOk = false;
				e.printStackTrace();
			}
		}
		
		return isOk;
	}
	
	private boolean writeByteBufferToFile(byte[] byte_array,String file_path){	
		File file = new File(file_path);
		boolean isOK = false;
		try {
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(byte_array);
			fos.close();
			isOK = true;
		} catch (FileNotFoundException e) {
			isOK = false;
			e.printStackTrace();
		} catch (IOException e) {
			isOK = false;
			e.printStackTrace();
		}
		
		return isOK;
	}
	
	/**
	 * Reads to end of stream in 1024-byte chunks, holding everything in memory, and closes the
	 * stream before returning.
	 */
	private byte[] readInputStream(InputStream in)throws IOException{
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while( (len=in.read(buffer)) !=-1){
			outStream.write(buffer, 0, len);
		}
		in.close();
		return outStream.toByteArray();
	}

}
