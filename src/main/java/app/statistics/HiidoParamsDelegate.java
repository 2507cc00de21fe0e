/*
 * Attaches the current A/B test values from AbTestStats to Hiido reports as extra parameters,
 * whatever the act.
 */
package app.statistics;

import com.yy.hiidostatis.defs.listener.HiidoSdkAdditionDelegate;
import com.yy.hiidostatis.defs.obj.Act;

import java.util.Map;

public final class HiidoParamsDelegate implements HiidoSdkAdditionDelegate {

	@Override
	public Map<String, String> getAdditionParams(Act act) {
		return AbTestStats.getInstance().getAbTestValues();
	}

}
