package com.tx365.utils;

import android.net.Uri;
import android.util.Log;

import com.tx365.ui.Login;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class GetHtmlResult {

	public static String baseUrl = "http://api.example:6069/";

	public static String msg = "";


	public boolean QueryLogin(String UserId, String voucher,String AgentId) throws IOException {
		boolean iRet = false;
		String tariff = "";
		switch (Login.tariffIndex) {
		case 0:
			tariff = "1";
			break;
		case 1:
			tariff = "2";
			break;
		case 2:
			tariff = "4";
		}
		String sLink = baseUrl + "username.php?UserID=" + Uri.encode(UserId) + "&AgentId="+Uri.encode(AgentId)+"&tariff="
				+ tariff + "&voucher=" + Uri.encode(voucher);
		String sHtml = loadHtml(sLink);
		try {
			if ("1".equals(sHtml.trim())) {
				iRet = true;
			} else if (sHtml.startsWith("<?xml")) {
				// 获取版本号
				sHtml = sHtml.substring(sHtml.indexOf("versions"));
				sHtml = sHtml.substring(9, sHtml.indexOf("<"));
				Login.serverVersion = sHtml;
				iRet = true;
			} else {
				msg = sHtml;
			}
		} catch (Exception e) {
			Log.i("s", sHtml);
		}

		return iRet;
	}

	public String QueryMoney(String UserId) throws IOException {
		String sLink = baseUrl + "getmoney.php?UserID=" + Uri.encode(UserId) + "&timestamp="
				+ Long.toString(new Date().getTime());
		return loadHtml(sLink);
	}


	public String CallPhone(String UserId, String PhoneNumber) {
		String sLink = baseUrl + "send.php?UserID=" + Uri.encode(UserId) + "&called="
				+ Uri.encode(PhoneNumber);
		String sHtml = loadHtml(sLink);
		return sHtml;

	}

	public String loadHtml(String link) {
		String s = "";
		try {
			HttpGetMethod httpGet = new HttpGetMethod();
 
			s = httpGet.get(link);
		} catch (Exception ex) {
			System.out.println(ex.toString());
		}

		return s;
	}

	public class HttpGetMethod {
		private final String TAG = "i";
		BufferedReader in = null;
		StringBuffer sb = new StringBuffer("");

		public String get(String link) {
			HttpClient client = new DefaultHttpClient();
			try {
				HttpGet request = new HttpGet(link);
				HttpResponse response = client.execute(request);
				in = new BufferedReader(new InputStreamReader(response
						.getEntity().getContent()));

				String line = "";
				while ((line = in.readLine()) != null) {
					sb.append(line);
				}
				in.close();
				return sb.toString();

			} catch (Exception e) {

				return "";
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						Log.e(TAG, e.toString());
					}
				}
				client.getConnectionManager().shutdown();
			}
		}

	}

}
