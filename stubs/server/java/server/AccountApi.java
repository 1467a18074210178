// Replacement server for the app's backend (stand-in, tests and the start command only).
// AccountApi: the account area (seed/account.json): login.
package server;

public final class AccountApi implements ReplacementServer.Area {
    private State state;

    @Override
    public void register(ReplacementServer server) {
        state = server.state();
        server.api("user/login", this::login);
    }

    /**
     * Params phone, password (MD5 hex of the raw one), clientType (1 teacher, else parent; when sent,
     * only accounts of that kind are found). Success: a new token and the user; the old token ends.
     */
    Reply login(Params p) {
        int clientType = p.getInt("clientType", -1);
        User u = state.byPhone(p.need("phone"), clientType < 0 ? null : clientType);
        if (u == null) return Reply.fail("用户不存在");
        if (!u.passwordMatches(p.get("password"))) return Reply.fail("密码错误");
        state.newToken(u);
        return Reply.ok("登录成功", u.toJson());
    }
}
