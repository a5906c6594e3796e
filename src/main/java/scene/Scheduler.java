package scene;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The scenes of a home by id; a scene added with an existing id replaces the earlier one.
 */
public class Scheduler
{
    private final Map<Integer, Scene> scenes = new LinkedHashMap<>();

    public void addScene(Scene scene)
    {
        scenes.put(scene.getId(), scene);
    }

    /** Returns null for an unknown id. */
    public Scene getScene(int id)
    {
        return scenes.get(id);
    }
}
