package binding;

import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.rengwuxian.materialedittext.MaterialEditText;

/**
 * The extruder card of the control page. The fields keep the one-letter names that its readers
 * (ControlFragment, PrinterControlListener, ControlPresenter) use.
 */
public final class ToolViews {
    public final MaterialCardView rootView;
    public final MaterialCardView ext;
    /** extruder_distance: the length to extrude or retract */
    public final MaterialEditText l;
    /** flow_rate_seek_bar */
    public final SeekBar m;
    /** set_flow_rate_button */
    public final MaterialButton n;
    /** tool_extrude */
    public final Button o;
    /** tool_retract */
    public final MaterialButton p;
    /** tool_spinner */
    public final Spinner q;

    public ToolViews(MaterialCardView rootView, MaterialCardView ext, MaterialEditText l, SeekBar m,
            MaterialButton n, Button o, MaterialButton p, Spinner q) {
        this.rootView = rootView;
        this.ext = ext;
        this.l = l;
        this.m = m;
        this.n = n;
        this.o = o;
        this.p = p;
        this.q = q;
    }
}
