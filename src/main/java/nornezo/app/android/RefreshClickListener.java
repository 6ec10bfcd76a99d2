/*
 * Refresh-button handler for WebInsurance with the same steps as the no-network image handler:
 * hide the image, then re-show it when offline or rerun loadPage when online.
 */
package nornezo.app.android;

import android.view.View;

import nornezo.android.utils.Utils;

class RefreshClickListener implements View.OnClickListener{

	final WebInsurance insurance;
	
	RefreshClickListener(WebInsurance insurance)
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
