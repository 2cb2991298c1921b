package app.tplink.plug;

import android.util.Log;

import app.net.OctoPrintApi;
import app.net.RequestState;
import com.dorberix.octoremote.entity.plugin.tplink.TPLinkCommand;
import com.dorberix.octoremote.entity.plugin.tplink.TPLinkResponse;

import task.CommandTask;

import executor.MainThreadHandler;
import executor.TaskExecutor;

import java.io.IOException;

import jb.v_2;

public class SendTPLinkCommandTask extends CommandTask<TPLinkResponse, TPLinkCommand>
{
    public SendTPLinkCommandTask(TaskExecutor executor, MainThreadHandler handler, RequestState requestState) {
        super(executor, handler, requestState);
    }

    @Override
    public void d() {
        super.d();

        OctoPrintApi q = this.q;

        // Without an API client nothing is sent, and o is left as it was.
        if(q == null)
            return;

        try {
            // The call is stored in r as well as being executed here.
            v_2 httpResponse = (this.r = q.controlTplink(o)).i();

            // When n is false the response is dropped and this early return also skips clearing o.
            if(!this.n) {
                return;
            }

            Log.d("SendTPLinkCommand", String.format("Sent TPLink command %s to plug %s, Response code %d", o.getCommand(), o.getName(), httpResponse.a.m));

            if(f(httpResponse)) {
                c((TPLinkResponse)httpResponse.b);
            }
            else
                g(this.s);
        }
        catch(IOException e) {
            g(e);
        }

        // Reached after success, after a rejected response and after an IOException, but not after
        // either early return.
        this.o = null;
    }
}
