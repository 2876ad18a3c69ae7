// Stand-in for react-native-navigation v1's NavigationApplication (it can't build without the real
// React Native): hosts React Native with the app's packages and dispatches each activity's
// lifecycle to the callbacks set with setActivityCallbacks.
package com.reactnativenavigation;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.reactnativenavigation.controllers.ActivityCallbacks;

import java.util.List;

public abstract class NavigationApplication extends Application implements ReactApplication {
  public static NavigationApplication instance;

  private final ReactNativeHost reactNativeHost = new ReactNativeHost(this) {
    @Override
    protected List<ReactPackage> getPackages() {
      return createAdditionalReactPackages();
    }
  };
  private ActivityCallbacks activityCallbacks;

  @Override
  public void onCreate() {
    super.onCreate();
    instance = this;
  }

  @Override
  public ReactNativeHost getReactNativeHost() {
    return reactNativeHost;
  }

  public boolean isReactContextInitialized() {
    return reactNativeHost.getReactInstanceManager().getCurrentReactContext() != null;
  }

  public void setActivityCallbacks(ActivityCallbacks activityCallbacks) {
    if (this.activityCallbacks != null) unregisterActivityLifecycleCallbacks(this.activityCallbacks);
    this.activityCallbacks = activityCallbacks;
    registerActivityLifecycleCallbacks(activityCallbacks);
  }

  public abstract List<ReactPackage> createAdditionalReactPackages();
}
