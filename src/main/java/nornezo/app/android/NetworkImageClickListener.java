/*
 * Handles taps on the WebInsurance no-network image: it hides the image, then shows it again when
 * the network check fails, or reruns loadPage when the check passes.
 */
package nornezo.app.android;

import android.view.View;

import nornezo.android.utils.Utils;

class NetworkImageClickListener implements View.OnClickListener{

	final WebInsurance insurance;
	
	NetworkImageClickListener(WebInsurance insurance)
	{
		this.insurance = insurance;
	}
	@Override
	public void onClick(View view) {
		this.insurance.noNetworkImage.setVisibility(View.GONE);
		if(!Utils.checkNetwork(this.insurance))
		{
			this.insurance.showNoNetwork();
		}
		else
		{
			this.insurance.loadPage();
		}
	}

}
