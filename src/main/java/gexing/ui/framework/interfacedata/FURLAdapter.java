/*
 * Builds request URLs by appending a fixed parameter set, the app version and a device
 * description, followed by the caller's own parameters to an interface's base address.
 */
package gexing.ui.framework.interfacedata;

import com.landedor.logic.MainService;

import gexing.ui.framework.download.FParameter;
import gexing.ui.framework.download.FParameters;

import java.net.URLEncoder;

/**
 * 接口地址统一管理类.
 * FParameters 工程参数接口，程序中调用时，仅用于组合拼接相关参数.
 */
public class FURLAdapter {
	private static FURLAdapter Instance = null;
	
	public FParameter[] SolidParameter = {
											new FParameter("version","2.7"),
											new FParameter("phone",URLEncoder.encode(MainService.manufacturer +"-"+ MainService.model) + "-" + MainService.release + "-" +MainService.screenWidth + "-" + MainService.screenHight),
										};
	
	/**
	 * Created lazily on first call, with no synchronization.
	 */
	public static FURLAdapter getInstance(){
		if(Instance == null)
			Instance = new FURLAdapter();
		return Instance;
	}
	
	private FURLAdapter(){
		
	}
	
	public String InterfaceToUrlstr(FInterfaceEnumerate i,FParameter... aps){
		String urlstr = "";
		String interfaceUrl = i.toUrlString();
		String solidParameters = new FParameters(SolidParameter).getParameters();
		String callParameters = new FParameters(aps).getParameters();
		// Order is base address, fixed parameters, then call parameters.
		urlstr += interfaceUrl;
		urlstr += solidParameters;
		urlstr += callParameters;
		return urlstr;
	}
}
