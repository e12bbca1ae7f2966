package com.raltevio.union.ads.splash;

/**
 * SplashAD广告监听接口
 */
public interface SplashADListener {
  /**
   * 广告关闭的时候的状态监听
   */
  void onADDismissed();

  /**
   * 没有广告
   */
  void onNoAD(int eCode);

  /**
   * splashAD 广告状态监听回调
   */
  void onADLoaded();

  /**
   * 用户点击的时候的状态监听
   */
  void onADClicked();

  /**
   * 显示倒计时
   * @param millisUntilFinished
   */
  void onADTick(long millisUntilFinished);
}
