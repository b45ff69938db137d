/**
 * Runs registration off the calling thread: it sends the engine's name and password text to
 * register, and on a zero result stores both at the current row and column, submits that column,
 * persists, then moves the engine to a final state.
 */
final class RegisterWorker extends Thread {
    private final GameEngine engine;

    RegisterWorker(GameEngine engine) {
        this.engine = engine;
    }

    // A positive result switches to state 7, a negative one to state 6
    public final void run() {
        GameEngine.setState(engine, 3);
        int iResult = GameEngine.register(engine, GameEngine.nameField(engine).toString(), GameEngine.passwordField(engine).toString());
        if(iResult==0) {
            GameEngine.setState(engine, 5);
            GameEngine.names(engine)[GameEngine.row(engine)][GameEngine.column(engine)] = GameEngine.nameField(engine).toString();
            GameEngine.passwords(engine)[GameEngine.row(engine)][GameEngine.column(engine)] = GameEngine.passwordField(engine).toString();
            // iResult is reused, so a nonzero submit result falls through to the sign checks
            // below.
            iResult = GameEngine.submit(engine, GameEngine.column(engine));
            if(iResult == 0) {
                GameEngine.registered(engine)[GameEngine.row(engine)][GameEngine.column(engine)] = true;
            }
            // Persists even when submit failed, keeping the stored name and password.
            engine.persist();
            if(iResult == 0) {
                GameEngine.setState(engine, 2);
            }
        }
        if(iResult > 0) {
            GameEngine.setState(engine, 7);
        } else if(iResult < 0) {
            GameEngine.setState(engine, 6);
        }
        // Reached on every path.
        engine.workerFinished();
    }
}
