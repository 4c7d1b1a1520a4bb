package com.gartatec.hngh.jupush;

import cn.jpush.android.service.JCommonService;

/**
 * 极光推送
 * 描述：AppCommonService
 */

public class AppCommonService extends JCommonService {
}
