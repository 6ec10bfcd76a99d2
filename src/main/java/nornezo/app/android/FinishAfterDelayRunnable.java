/*
 * Posted with a delay after a successful secret-friend removal. It hides the success toast,
 * returns result code 3 and closes the activity with a slide animation.
 */
package nornezo.app.android;

class FinishAfterDelayRunnable implements Runnable {

	final RemoveSecretHandler owner;
	
	FinishAfterDelayRunnable(RemoveSecretHandler owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.detail.toast.cancel();
		owner.detail.setResult(3);
		owner.detail.finish();
		owner.detail.overridePendingTransition(R.anim.in_from_left_normal,R.anim.out_to_right_normal);
	}

}
