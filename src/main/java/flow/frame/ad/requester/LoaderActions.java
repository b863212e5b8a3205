/*
 * Builds a LoaderAction that logs its action number under the tag, then calls loader.load with the
 * requester unchanged. The number only appears in the log.
 */
package flow.frame.ad.requester;

import flow.frame.lib.IAdHelper;
import flow.frame.util.FlowLog;

/**
 * 带编号的加载动作：记录编号后照常请求
 */
public class LoaderActions {
    public static AdRequester.LoaderAction create(final String tag, final int action) {
        return new AdRequester.LoaderAction() {
            @Override
            public void load(IAdHelper.IAdLoader loader, AdRequester requester) {
                FlowLog.info(tag, "load: 使用加载动作 ", action);
                loader.load(requester);
            }
        };
    }
}
