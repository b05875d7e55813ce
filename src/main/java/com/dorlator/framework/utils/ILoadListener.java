package com.dorlator.framework.utils;

import com.dorlator.framework.common.QjResult;

import java.util.HashMap;

/**
 * 监听数据加载状态
 */
public interface ILoadListener {
	/**
	 * 数据加载成功、异常时遭调用
	 * @param result 		加载结果，如果有异常则为空
	 * @param exception		异常错误/提示，如果无异常则为空，可展示此提示
	 */
	void onSuccess(Object result, String exception);

	/**
	 * 数据加载发生异常时遭调用
	 * @param exception		异常错误
	 * @param qjResult		自定义异常后要返回的结果
	 */
	void onError(Exception exception, QjResult<HashMap<String, String>> qjResult);
}
