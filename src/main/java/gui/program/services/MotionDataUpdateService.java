/*
 * Recalculates motion data on a single low-priority daemon thread. Requests come from installation
 * changes, newly loaded programs and execution-flow changes. The queue holds at most one pending
 * program root, and a request made while one is already waiting is dropped. canUpdateMotionData
 * blocks new requests while a program is loading and is set back to true once the new program has
 * been posted. The worker thread hands each queued root to MotionDataWorker, trying once more if
 * the first attempt throws.
 */
package gui.program.services;

import com.ur.lang.Defense;
import com.ur.polyscope.installation.InstallationStateListener;
import com.ur.polyscope.program.ProgramLoadingContext;
import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.viewfacade.program.ProgramEventListener;
import com.ur.util.event.EventManager;
import com.ur.util.logging.Log;
import com.ur.view.hmc.HMC;

import gui.installation.services.ProgramLookupService;
import gui.program.ProgramRootNode;
import gui.program.UpdateExecutionFlowComponent;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Recalculates motion data on a background thread when the installation is
 * modified, a new program has been loaded or the program's flow changes (a
 * position taught, a node inserted or removed).
 *
 */
@Singleton
public final class MotionDataUpdateService extends UpdateExecutionFlowComponent {

    /**
     * With a capacity of one, offer returns false when the slot is full. For example, if three
     * requests arrive while the worker is busy, the first waits in the slot and the other two are
     * discarded.
     */
    private final BlockingQueue<ProgramRootNode> inboxSlotOfOne = new LinkedBlockingQueue<>(1);
    /**
     * Starts as true, so requests are accepted until a program load begins.
     */
    private final AtomicBoolean canUpdateMotionData = new AtomicBoolean(true);
    private final ProgramLookupService programLookupService;

    @Inject
    public MotionDataUpdateService(
                    EventManager eventManager,
                    final ProgramLoadingContext programLoadingContext,
                    final ProgramLookupService programLookupService,
                    final MotionDataWorker motionDataWorker) {
        this.programLookupService = programLookupService;

        eventManager
        .addStrongListener(InstallationStateListener.class,
            new InstallationStateListener.Template() {
                @Override
                public void installationModified() {
                    // The update is requested twice, with the HMC cleared before each request. If
                    // the worker has not yet taken the first request, the second offer finds the
                    // slot full and is dropped.
                    HMC.clearHMC();
                    ProgramRootNode program = programLookupService.getProgramRootNode();
                    if (program != null) {
                        requestUpdate(program);
                        HMC.clearHMC();
                        requestUpdate(program);
                    }
                }
            });

        eventManager.addStrongListener(ProgramEventListener.class, new ProgramEventListener.Template() {

            public void onPreNewProgram() {
                // While a program is loading, requests are ignored until onPostPostNewProgram
                // enables them again.
                if (programLoadingContext.isLoading()) {
                    canUpdateMotionData.set(false);
                } else {
                    canUpdateMotionData.set(true);
                }
            }

            public void onPostPostNewProgram(
                            com.ur.polyscope.program.ProgramRootNode programRootNode) {
                canUpdateMotionData.set(true);
                // The root is cast to this package's ProgramRootNode, so any other implementation
                // would throw a ClassCastException here.
                requestUpdate((ProgramRootNode) programRootNode);
            }
        });

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        ProgramRootNode toUpdate;
                        // take blocks until a request is queued, which frees the slot for the next
                        // offer.
                        toUpdate = inboxSlotOfOne.take();
                        MotionDataUpdateService.this.performWorkAndRetryOnceOnFailure(motionDataWorker, toUpdate);
                    } catch (InterruptedException e) {
                        Log.error("Interrupted while waiting for next request to update", e);
                        Thread.currentThread().interrupt();
                    }
                }
            }
        });
        thread.setPriority(Thread.MIN_PRIORITY);
        // As a daemon thread, it does not keep the JVM alive.
        thread.setDaemon(true);
        thread.setName("MotionDataUpdate - Service");
        thread.start();
    }

    /**
     * Attempts to recalculate the motion on the supplied {@link ProgramRootNode}.
     * If the first attempt to perform the work fails, another attempt to
     * perform the work is made, and if that fails as well the update request
     * fails permanently but with an accompanying log entry.
     *
     * @param motionDataWorker
     *            The worker performing the recalculation
     * @param nodeToUpdate
     *            The program to recalculate the motion for
     */
    private void performWorkAndRetryOnceOnFailure(MotionDataWorker motionDataWorker, ProgramRootNode nodeToUpdate) {
        // Two attempts are made in total. A first failure is silent, and only the second failure
        // is logged before the request is abandoned. Errors that are not Exceptions are not
        // caught.
        int noOfAttempts = 2;
        while (noOfAttempts > 0) {
            try {
                motionDataWorker.work(nodeToUpdate);
                break;
            } catch (Exception e) {
                if (--noOfAttempts == 0) {
                    Log.info("MotionDataUpdateService failed to update "
                                + nodeToUpdate.toString() + " : "
                                + e.toString());
                }
            }
        }
    }

    @Override
    protected void executionFlowChanged(AbstractProgramNode node) {
        // The node argument is ignored, and the whole current program is recalculated. Nothing
        // happens when no program is loaded.
        ProgramRootNode program = programLookupService.getProgramRootNode();
        if (program != null) {
            requestUpdate(program);
        }
    }

    public void requestUpdate( ProgramRootNode programRootNodeToUpdate) {
        Defense.notNull(programRootNodeToUpdate);
        // When the gate is closed, the request is silently dropped. offer never blocks the caller.
        if (canUpdateMotionData.get()) {
            inboxSlotOfOne.offer(programRootNodeToUpdate);
        }
    }
}
