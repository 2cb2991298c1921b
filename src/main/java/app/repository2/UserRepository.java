/*
 * Loads the server's user list into data through the mapper, guarded by the loading flag like the
 * other repositories. It sends no observer events. A failed response leaves data null, and an
 * IOException is only stored in error.
 */
package app.repository2;

import android.util.Log;

import app.mapper.UserMapper;
import app.net.RequestState;
import com.dorberix.octoremote.entity.user.UserEntity;

import retrofit2.Response;
import users.User;
import app.repository.Repository;

import java.io.IOException;
import java.util.List;

public class UserRepository extends Repository<List<User>> {
    public String tag = "UserRepository";
    public UserMapper mapper;

    public UserRepository(RequestState requestState) {
        super(requestState);
        mapper = new UserMapper();
    }

    @Override
    public void update() {
        Log.v(tag, "User update started");

        if (api != null && !loading) {
            loading = true;

            try {
                call = api.getUsers();
                Response<UserEntity> response = call.execute();

                if (loading) {
                    // Cleared before the response is checked, so after a failed response data is
                    // null, not the old list. Readers must handle null.
                    data = null;

                    if (isSuccessful(response)) {
                        data = mapper.toUserList(response.body());
                        Log.d(tag, "Users updated, found " + data.size() + " users");
                    }
                }
            } catch (IOException e) {
                // Stored without notifyError, so observers are not told of the failure.
                error = e;
            }

            loading = false;
        }
    }
}
