package com.netease.LSMediaCapture.http;

import com.netease.LSMediaCapture.Proxy.GslbOutParam;
import com.netease.LSMediaCapture.Proxy.GslbOutParam.CND_TYPE;
import com.netease.LSMediaCapture.Proxy.lsGslbHttpClient;
import com.netease.LSMediaCapture.http.SpeedCalcThread.CDNType;
import com.netease.LSMediaCapture.http.SpeedCalcThread.SpeedCalcTask;
import com.netease.LSMediaCapture.lsLogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

 /**
  * Turns the GSLB answer for a URL into the list of speed-test tasks that SpeedCalcThread runs.
  */
 final class SpeedCalcTaskBuilder implements SpeedCalcThread.SpeedCalcTaskSource {
    private List<SpeedCalcThread.SpeedCalcTask> tasks;
	final long fileSize;
	final SpeedCalcHelper helper;

    SpeedCalcTaskBuilder(SpeedCalcHelper helper, final long fileSize)
    {
        this.helper = helper;
        this.fileSize = fileSize;
        tasks = new ArrayList<SpeedCalcThread.SpeedCalcTask>();
    }

	/**
	 * Asks the CDN's HTTP DNS service for addresses. Any exception is only logged, and the
	 * addresses gathered so far are returned, possibly none.
	 */
	private String[] fetchIpList(String strUrl, CND_TYPE eCDNType) {
		List<String> ipList = new ArrayList<String>();
		String dbUrl = null;
		if(eCDNType == CND_TYPE.WANGSU){
			dbUrl = CdnServerUrls.wangsuUrl;
		}else if(eCDNType == CND_TYPE.DILIAN){
			dbUrl = CdnServerUrls.dilianUrl;
		}
		try{
			HttpURLConnection httpConn = (HttpURLConnection) new URL(dbUrl).openConnection();
			httpConn.setConnectTimeout(5000);
			
			httpConn.setReadTimeout(5000);
			
			if(eCDNType == CND_TYPE.WANGSU){
				httpConn.setRequestMethod("GET");
	        	httpConn.setRequestProperty("WS_URL", strUrl);
	        	// The service is asked for 3 addresses.
	        	httpConn.setRequestProperty("WS_RETIP_NUM", "3");
	        	httpConn.setRequestProperty("WS_URL_TYPE", "3");
			}else if(eCDNType == CND_TYPE.DILIAN){
            	httpConn.setDoInput(true);
            	httpConn.setRequestProperty("Content-Type","application/json;charset=utf-8");
            	httpConn.setRequestMethod("POST");
            	httpConn.setDoOutput(true);
            	httpConn.getOutputStream();
	        }
			
        	int resCode = 0;
        	resCode = httpConn.getResponseCode();
           if (resCode == HttpURLConnection.HTTP_OK) {
        	   InputStream is = httpConn.getInputStream();
               ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    baos.write(buffer, 0, len);
                }
                String result = baos.toString("UTF-8");
                
                if(eCDNType == CND_TYPE.WANGSU){

                	String[] ips = result.split("\n");
                	// The last element after splitting on newlines is never used.
                	for(int i = 0; i < ips.length - 1; i++)
                		ipList.add(ips[i]);
                	
                }else if(eCDNType == CND_TYPE.DILIAN){
                	
                	JSONObject jsonObject = new JSONObject(result);
                	JSONArray array_ips = jsonObject.optJSONArray("sug");
                	String mIpAddress = null;
                	for(int i = 0; i < array_ips.length(); i++){
                		mIpAddress = (String)array_ips.opt(i);

                		String strTempUrl = strUrl.replace("rtmp://", "rtmp://"+mIpAddress+"/");
                		ipList.add(strTempUrl);
                	}
                }
                baos.close();
                is.close();
           }
		}catch(Exception e){
			lsLogUtil.instance().e(helper.logTag, eCDNType.toString());
		}

		return ipList.toArray(new String[ipList.size()]);
	}

	/**
	 * Types with no mapping become CDN_TYPE_NONE.
	 */
	private static CDNType toCdnType(CND_TYPE type)
	{
		CDNType cdnType = CDNType.CDN_TYPE_NONE;

        if (type == CND_TYPE.WANGSU) {
            cdnType = CDNType.CDN_TYPE_WANGSU;
        } else if (type == CND_TYPE.DILIAN) {
            cdnType = CDNType.CDN_TYPE_DILIAN;
        } else if (type == CND_TYPE.NETEASE) {
            cdnType = CDNType.CDN_TYPE_SRS;
        }
        
        return cdnType;
	}

	@Override
	public final int prepare(String url) {
		lsLogUtil.instance().i(helper.logTag, "speed calc prepare BEGIN");
		GslbOutParam oparam = new GslbOutParam();
		lsGslbHttpClient client = new lsGslbHttpClient();
		List<GslbOutParam> oparamList = new ArrayList<GslbOutParam>();
		client.requestGslb(url, oparamList, oparam, helper.deviceUtil.getNetWorkType());

		SpeedCalcTask srsTask = new SpeedCalcTask();
		long tmpFileSize = fileSize;
		// If fileSize is at least 512000 and any entry is DILIAN, every task uses 500000 bytes
		// instead, e.g. 1000000 becomes 500000.
		if(fileSize >= 512000)
		{
			for (GslbOutParam param : oparamList) {
				if (GslbOutParam.CND_TYPE.DILIAN == param.cdnType) {
					tmpFileSize = 500 * 1000;
					lsLogUtil.instance().i(helper.logTag, "type has dilian so file size to 500 * 1000");
					break;
				}
			}
		}
		for (GslbOutParam param : oparamList)
		{
			SpeedCalcThread.SpeedCalcTask task = new SpeedCalcThread.SpeedCalcTask();
			
			// HTTP DNS entries add one task per returned address, not the entry itself. An empty
			// address list adds nothing.
			if(param.useHttpDns){
				srsTask.cdnType = toCdnType(param.cdnType);
				String[] ips = fetchIpList(param.url, param.cdnType);
				
				for(String ip : ips)
				{
					SpeedCalcTask subTask = new SpeedCalcTask();
					subTask.cdnType = toCdnType(param.cdnType);
					subTask.url = ip;
					subTask.fileSize = tmpFileSize;
					tasks.add(subTask);
				}
			}else{
				if(param.cdnType == GslbOutParam.CND_TYPE.NETEASE)
				{
					task.url = param.url;
					task.gslbParam = param;
					task.cdnType = toCdnType(param.cdnType);
					task.fileSize = tmpFileSize;
					// Only NETEASE tasks carry the GSLB ip.
					task.ip = param.ip;
					tasks.add(task);
				}
				else
				{
					srsTask.cdnType = toCdnType(param.cdnType);
					
					task.cdnType = toCdnType(param.cdnType);
					task.url = param.url;
					task.gslbParam = param;
					task.fileSize = tmpFileSize;
					tasks.add(task);
				}
			}
		}
		try {
			URI tmpuri = new URI(url);
			InetAddress address = InetAddress.getByName(tmpuri.getHost());
			String strFirstIp = address.getHostAddress();
			srsTask.url = url.replace(tmpuri.getHost(), strFirstIp) + "&wsHost=" + tmpuri.getHost();
			srsTask.fileSize = tmpFileSize;
			srsTask.needsHostHeader = true;
			srsTask.cdnType = CDNType.CDN_TYPE_SRS;
			tasks.add(srsTask);
		} catch (Exception e) {
			e.printStackTrace();
		}
		lsLogUtil.instance().i(helper.logTag, "speed calc prepare END");
		return 0;
	}

	@Override
	public final List<SpeedCalcThread.SpeedCalcTask> getTasks() {
	   return tasks;
    }
 }
