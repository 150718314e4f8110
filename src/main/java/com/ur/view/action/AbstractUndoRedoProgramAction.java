package com.ur.view.action;

import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.program.nodes.ProgramSelectionModel;
import com.ur.reversible.Reversible;
import com.ur.reversible.ReversibleSequence;
import com.ur.swing.AbstractActionDefinition;

import gui.polyscope.DashBoard;

public abstract class AbstractUndoRedoProgramAction extends AbstractActionDefinition
{
    /**
     * Gets the target program node of a reversible
     * 
     * @param reversible A reversible, possibly a ReversibleSequence
     * @return If the reversible is a ReversibleSequence containing the
     * current selected node, the current selected node is returned. Otherwise
     * reversible.getTarget() is returned
     */
    protected AbstractProgramNode getTargetNode(Reversible<AbstractProgramNode> reversible)
    {
   // When no program is loaded, the reversible's own target is used.
   if (DashBoard.getProgram() != null)
   {
       final AbstractProgramNode selectedNode = DashBoard.getProgram().getComponent(ProgramSelectionModel.class).getCurrentNode();
       if (reversibleHasSelectedAsTarget(reversible, selectedNode))
           return selectedNode;
   }
   return reversible.getTarget();
    }

    /**
     * True only for a ReversibleSequence with a step whose target is the same instance as
     * selected. Steps are compared by identity, not equals, and any other reversible gives false.
     */
    private boolean reversibleHasSelectedAsTarget(Reversible<AbstractProgramNode> reversible, AbstractProgramNode selected)
    {
   if (reversible instanceof ReversibleSequence)
   {
       // Unchecked cast. The steps are assumed to be Reversible<AbstractProgramNode>.
       ReversibleSequence<AbstractProgramNode, Reversible<AbstractProgramNode>> reversibleSequence = (ReversibleSequence<AbstractProgramNode, Reversible<AbstractProgramNode>>) reversible;
       for (Reversible<AbstractProgramNode> revStep : reversibleSequence)
       {
      if (revStep.getTarget() == selected)
          return true;
       }
   }
   return false;
    }
}
