package main;

/**
 * The scene range: props listed after the level's actors in objectData. ActorManager.findTarget
 * hits anything below sceneStart but only kind 41 inside the range.
 */
final class Scene {
    static int sceneStart;
    static int sceneCount;
}
