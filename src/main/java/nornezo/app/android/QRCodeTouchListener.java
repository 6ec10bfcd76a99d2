/*
 * Drag state lives on MyQRCode: a press snapshots the matrix and start point, each move rebuilds
 * from that snapshot, and release or cancel ends the drag.
 */
package nornezo.app.android;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

/** 拖动二维码: 按下时记下图片边缘, 移动时在边界内平移 (translateWithinBounds) */
class QRCodeTouchListener implements View.OnTouchListener {
	final MyQRCode myQRCode;

	QRCodeTouchListener(MyQRCode myQRCode) {
		this.myQRCode = myQRCode;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		MyQRCode q = myQRCode;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Each move restarts from this snapshot and applies the total offset from the press
			// point, so offsets do not pile up across moves.
			q.savedMatrix.set(q.imageMatrix);
			q.startPoint.set(event.getX(), event.getY());
			q.touchMode = 1;
			float[] values = new float[9];
			q.imageMatrix.getValues(values);
			q.imageLeft = values[Matrix.MTRANS_X];
			q.imageTop = values[Matrix.MTRANS_Y];
			// Right and bottom edges are translation plus size times scale: left 40, qrSize 300
			// and scale 1.5 give a right edge of 490.
			q.imageRight = q.imageLeft + q.qrSize * values[Matrix.MSCALE_X];
			q.scrollLimitY = q.imageTop + q.qrSize * values[Matrix.MSCALE_Y];
			break;
		case MotionEvent.ACTION_MOVE:
			if (q.touchMode == 1) {
				q.imageMatrix.set(q.savedMatrix);
				q.translateWithinBounds(v, event.getX() - q.startPoint.x, event.getY() - q.startPoint.y);
				q.qrImage.setImageMatrix(q.imageMatrix);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			q.touchMode = 0;
			break;
		}
		// Always true, since a view that does not consume ACTION_DOWN gets no further events of
		// the gesture.
		return true;
	}
}
