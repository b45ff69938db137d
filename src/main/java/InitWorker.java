// Background thread that runs an engine task and then switches the engine to state 2
final class InitWorker extends Thread {
    private final GameEngine engine;

    InitWorker(GameEngine engine) {
        this.engine = engine;
    }

    public final void run() {
        GameEngine.fetch(engine);
        engine.persist();
        GameEngine.setState(engine, 2);
        engine.workerFinished();
    }
}
