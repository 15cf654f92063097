/*
 * Declares an engine-bridge service contract for game updates: the annotation strings name the
 * service and its two methods, checkForceUpdate taking no arguments and updateGame taking an
 * Activity plus an EngineBridgeCallback for its result.
 */
package com.taptap.sdk.update.enginebridge;

import android.app.Activity;

import com.taptap.sdk.kit.internal.enginebridge.EngineBridgeCallback;
import com.taptap.sdk.kit.internal.enginebridge.IEngineBridgeService;
import com.taptap.sdk.kit.internal.enginebridge.annotation.EngineBridgeMethod;
import com.taptap.sdk.kit.internal.enginebridge.annotation.EngineBridgeService;

/**
 * 接口定义规则：
 *
 * <p>1. 父interface 继承 IEngineBridgeService
 *
 * <p>2. 声明 EngineBridgeService，命名为"BridgeXXXService"
 */
@EngineBridgeService("BridgeUpdateService")
public interface BridgeUpdateService extends IEngineBridgeService {

    @EngineBridgeMethod("checkForceUpdate")
    void checkForceUpdate();

    @EngineBridgeMethod("updateGame")
    void updateGame(Activity activity, EngineBridgeCallback callback);
}
