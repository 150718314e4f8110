package gui.program.services;

import com.ur.util.event.EventManager;
import com.ur.util.event.NotificationStrategy;

import gui.polyscope.BlendChangeListener;
import gui.program.ProgramRootNode;

import javax.inject.Inject;

/**
 * Computes the motions and blends of a program into the motion data, then tells the views that
 * draw them.
 */
public class MotionDataWorker {

    private final MotionData motionData;
    private final EventManager eventManager;

    @Inject
    MotionDataWorker(MotionData motionData, EventManager eventManager) {
        this.motionData = motionData;
        this.eventManager = eventManager;
    }

    public void work(ProgramRootNode programRootNode) {
        motionData.updateMotion(programRootNode);
        eventManager.fireEvent(BlendChangeListener.class, new NotificationStrategy<BlendChangeListener>() {
            @Override
            public void notify(BlendChangeListener listener) {
                listener.updateBlends();
            }
        });
    }
}
