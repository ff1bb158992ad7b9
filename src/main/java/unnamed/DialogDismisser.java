/*
 * Task that, when executed, releases the holder's owner through DialogUtils and then dismisses the
 * dialog only if it is still showing.
 */
package unnamed;

import android.app.Dialog;

public final class DialogDismisser extends BaseTask {
    public final DialogHolder holder;
    public final Dialog dialog;

    @Override
    public final void execute() {
        DialogUtils.release(this.holder.owner);
        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    public DialogDismisser(DialogHolder holder, Dialog dialog) {
        this.holder = holder;
        this.dialog = dialog;
    }
}
