/*
 * Looks up the device's public IP, province, city and network type, and reports them to
 * MasterController. It runs as a Task. The first lookup parses quoted values from a text reply. If
 * province or network type comes back empty, a second lookup saves an HTML page to a file and
 * parses it with Jsoup. Each lookup that gets that far builds a message with what = 2 and a
 * Bundle, and calls the controller directly on the task's thread.
 */
package com.master.master.transaction;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.master.controller.MasterController;
import com.master.pack.DeviceInfoPacket;
import com.master.task.Task;
import com.master.utils.NetworkTool;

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

public class DevicesInfoTask implements Task {

	private String TAG = "DevicesInfoTask";
	
	/**
	 * Any exception is swallowed, which leaves the fields at their empty starting values so the
	 * fallback check below runs.
	 */
	private void getInfoFromServer()
	{			
		String ip = "";
    	String province = "";
    	String city = "";
    	String networkType = "";
    	boolean isOk = false;
    	try
    	{
    		isOk = false;
			String url = "http://counter.sina.com.cn/ip/";
			
			String strResult = NetworkTool.getContent(url,"gb2312");
			if(null != strResult && !("".equals(strResult)))
			{
				// quoted values: ip, ?, province, city, network type
				Pattern p = Pattern.compile("\"(.*?)\"");
				Matcher m = p.matcher(strResult);
				// count numbers the quoted values in order. Index 1 is skipped. For
				// "a","b","c","d","e" the result is ip=a, province=c, city=d, networkType=e, and
				// later values are ignored.
				int count = 0;
				while (m.find())
				{ 			
					if(count == 0)
					{
						ip = m.group().replaceAll("\"", "");
					}
					else if(count == 2)
					{
						province = m.group().replaceAll("\"", "");
					}
					else if(count == 3)
					{
						city = m.group().replaceAll("\"", "");
					}
					else if(count == 4)
					{
						networkType = m.group().replaceAll("\"", "");
					}
					count++;
				}
				
				// isOk needs both province and network type, while city and ip may stay empty.
				if(!"".equals(province)
						&& !"".equals(networkType))
				{
					isOk = true;
				}
				else
				{
					isOk = false;
				}
			}
			
		}
		catch(Exception e)
		{

		}
    	
    	// On success this sends the first lookup's result. Otherwise checkIpInfo has already run
    	// the fallback, which sends its own message, so the result is not sent twice.
    	if(checkIpInfo(province,networkType))
		{
    		 sendMsgToController(ip,province,city,networkType,isOk,
    				 "http://counter.sina.com.cn/ip/");
		}
		
	}
	
	/**
	 * Logs at error level on every call. The Bundle keys come from DeviceInfoPacket, so the
	 * receiver must read them with those same constants.
	 */
	private void sendMsgToController(String ip,String province,String city,String networkType,boolean isOk,String server)
	{
		Log.e(TAG,"ip="+ip+",province="+province+",city="+city
				+",networkType="+networkType+",isOK="+isOk
				+",server="+server);
		
		Message msg = new Message();
		msg.what = 2;
		
		Bundle bde = new Bundle();
		bde.putString(DeviceInfoPacket._ip, ip);
		bde.putString(DeviceInfoPacket._province, province);
		bde.putString(DeviceInfoPacket._city, city);
		bde.putString(DeviceInfoPacket._networktype, networkType);
		bde.putBoolean(DeviceInfoPacket._isOk, isOk);
		msg.setData(bde);
		
		// The message is handed to the controller synchronously, not posted to a Handler, so
		// onResponding runs on this task's thread.
		MasterController.getInstance().onResponding(msg.what, msg);
	}

	@Override
	public void execTask()
	{
		getInfoFromServer();
	}
	
	/**
	 * The method returns true only when both values are non-null and non-empty. In the other cases
	 * it calls the fallback for its side effect and returns false.
	 */
	private boolean checkIpInfo(String provice,String networktype)
	{
		boolean z = false;
		if(null == provice || "".equals(provice))
		{
			getIpInfoFromServer2();
		}
		else if(null == networktype || "".equals(networktype))
		{
			getIpInfoFromServer2();
		}
		else
		{
			z = true;
		}
		
		return z;
	}
	
	private boolean getIpInfoFromServer2()
	{
		Log.e(TAG,"getIpInfoFromServer2()=======>");
		
		//get html from 'http://www.ip.cn/'
		String ip      = "";
		String province = "";
		String city     = "";
		String networkType= "";
		boolean isOk  = false;
		String filePath = "/data/data/com.garveren.onlinetv/ipinfo.html";
		
		// The page is written to a fixed file path and then parsed. If the download fails, the
		// method still sends a message, with empty values and isOk false.
		boolean isSuccess = saveHtmlToLocalFile("http://www.ip.cn/",filePath);
		if(isSuccess)
		{
			//parse the network type
			File file = new File(filePath);
			if(!file.exists())
			{
				// This early return sends no message at all.
				return false;
			}
			
			try
			{
				Document doc = Jsoup.parse(file,"utf-8");
				if(null != doc)
				{
					// The IP is the text of the code elements inside elements with class "well".
					// The area and network text comes from their p elements.
					Elements es = doc.getElementsByClass("well");
					
					//get the ip address
					Elements ip_es = es.select("code");
					ip = ip_es.text();
					
					//get network type & area
					Elements pElements = es.select("p");
					String netAndAreaText = pElements.text();
					
					int startIndex = netAndAreaText.indexOf("来自：");
					
					String subText="";
					try
					{
						// If the marker is missing, subText stays "". split then gives [""], so
						// province is empty and isOk is false.
						if(startIndex >= 0)
						{
							subText = netAndAreaText.substring(startIndex+3);//skip the 3-character marker
						}
					}
					catch(Exception ex1)
					{
						Log.e(TAG,"substring ex:"+ex1.getLocalizedMessage());
					}
					
					// The text after the marker is split on single spaces. For "X Y", province and
					// city are both X and the network type is Y.
					String [] results = subText.split(" ");
					province= results[0];
					city    = results[0];
					networkType = results.length > 1 ? results[1] : "";
					
					isOk = results.length > 1;
				}
			}
			catch (IOException e1)
			{
				e1.printStackTrace();
				isOk = false;
			}	
			
			//delete the old file
			file.delete();
		}
		
		//send message to controller
		sendMsgToController(ip,province,city,networkType,isOk,"http://www.ip.cn/");
		
		return isOk;
	}
	
	/**
	 * Returns true only when the URL and path are non-null, the status is 200 and the write
	 * succeeds. An IOException gives false.
	 */
	public boolean saveHtmlToLocalFile(String url, String file_path )
	{
		boolean result = false;
		
		if( url != null &&  file_path != null)
		{
			try
			{
			    // 新建一个HttpGet对象
			    HttpGet get = new HttpGet( url );
			    
			    // 新建一个HttpClient对象
			    HttpClient client = new DefaultHttpClient( );
			    
			    // HttpClient对象执行get，并返回一个HttpResponse对象
			    HttpResponse reponse = client.execute( get );
			    
			    // 判断请求是否成功，返回200表示请求成功
			    if ( reponse.getStatusLine( ).getStatusCode( ) == 200 )
			    {
			        // 取得返回的数据
			    	HttpEntity entity = reponse.getEntity( );
			    	InputStream is = entity.getContent( );
			    	
			    	result = writeByteBufferToFile(readInputStream(is), file_path);
			        is.close( );
			    }
			}
			catch ( IOException e )
			{
				result = false;
			    e.printStackTrace( );
			}
		}
		
	
		return result;
		
	}
	
	/**
	 * Replaces any existing file at the path. Any failure while opening or writing returns false
	 * instead of throwing.
	 */
	private boolean writeByteBufferToFile(byte[] byte_array, String file_path)
	{
		boolean result;
		File file = new File( file_path );
		
		try {
			FileOutputStream fos = new FileOutputStream( file );
			fos.write( byte_array );
			fos.close( );
			result = true;
		}
		catch (FileNotFoundException e)
		{
			result = false;
			e.printStackTrace( );
		}
		catch (IOException e)
		{
			e.printStackTrace();
			result = false;
		}
		
		return result;
	}
	
	/**
	 * Copies the stream in chunks of up to 1024 bytes until read returns -1, then closes the
	 * stream.
	 */
	private byte[] readInputStream( InputStream in ) throws IOException
	{
		ByteArrayOutputStream outStream = new ByteArrayOutputStream( );
	    byte[] buffer = new byte[1024];
	    int len;
	    
	    while ( (len = in.read(buffer)) != -1 )
	    {
	    	outStream.write( buffer, 0, len );
	    }
	    
	    in.close();
	    
	    return outStream.toByteArray( );
	}
}
