package gui.polyscope.program;

import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.program.undoredo.CompoundProgramChange;

import gui.polyscope.program.rules.insertion.NonUserInsertableRule;
import gui.polyscope.program.rules.insertion.TreeNodeChildrenLockedInsertionRule;
import gui.polyscope.program.rules.insertion.UntilNodeCountRestrictionRule;
import gui.polyscope.program.rules.insertion.UntilNodeInsertionRule;
import gui.program.EntityFactory;
import gui.program.InitVariablesNode;
import gui.program.MainProgram;
import gui.program.ProgramRootNode;
import gui.program.SuppressedNode;
import gui.tools.LanguagePack;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * This interface defines the strategy for how a new node will be inserted into
 * the tree. It is a strategy since it can be selected by the user to place it
 * before or after the selected element. A rule chain also may prevent the
 * insertion at the desired location
 */
public interface InsertNodeStrategy
{
  boolean insert(AbstractProgramNode toInsert, AbstractProgramNode pivot);

  boolean insertChild(AbstractProgramNode toInsert,
      AbstractProgramNode parentNode, int index);

  /**
   * Same placement as MoveAfterInsertStrategy. NonUserInsertableRule is added after the rules the
   * superclass constructor installs.
   */
  @Singleton
  class AfterPlacementStrategy extends MoveAfterInsertStrategy
  {
    @Inject
    public AfterPlacementStrategy(EntityFactory entityFactory)
    {
      super(entityFactory);
      this.addRule(new NonUserInsertableRule());
    }
  }

  /**
   * Inserts the node before the pivot node
   * 
   */
  @Singleton
  class BeforePlacementStrategy extends MoveBeforeInsertStrategy
  {
    /**
     * Same placement as MoveBeforeInsertStrategy. NonUserInsertableRule is added after the
     * inherited rules.
     */
    @Inject
    public BeforePlacementStrategy(EntityFactory entityFactory)
    {
      super(entityFactory);
      this.addRule(new NonUserInsertableRule());
    }
  }

  @Singleton
  class MoveAfterInsertStrategy extends AbstractInsertNodeStrategy
  {
    @Inject
    public MoveAfterInsertStrategy(EntityFactory entityFactory)
    {
      super(entityFactory);

      // The until-node insertion rule refuses a misplaced Until; the count restriction wraps it.
      addRule(new UntilNodeInsertionRule());
      addRule(new UntilNodeCountRestrictionRule(new UntilNodeInsertionRule()));

      addRule(new TreeNodeChildrenLockedInsertionRule());
    }

    @Override
    @CompoundProgramChange
    public boolean insert(AbstractProgramNode toInsert,
        AbstractProgramNode pivot)
    {
      AbstractProgramNode afterThis = toInsert;

      // The index is computed from the node a SuppressedNode wraps, while the wrapper itself is
      // what gets inserted.
      if (afterThis instanceof SuppressedNode)
      {
        afterThis = ((SuppressedNode) afterThis).getSuppressedNode();
      }

      // A command placed after the main program or the variable setup beside it opens the main
      // program, one placed after another node of the program's top level ends it; threads, events
      // and subprograms stay beside the main program.
      if (pivot != null && pivot.getParent() instanceof ProgramRootNode && !isBesideMainProgram(afterThis))
      {
        MainProgram mainProgram = ProgramRootNode.get(pivot).getMainProgram();
        return insertAt(toInsert, mainProgram,
            pivot instanceof MainProgram || pivot instanceof InitVariablesNode ? 0 : mainProgram.getChildCount());
      }

      /*
       * We default to index of 0, which means "at the front", unless we come up
       * with a valid pivot to base the index off
       */
      int deltaIndex = (pivot == null) ? 0 : pivot.getIndexAfter(afterThis);

      // The pivot is passed on as parentNode. With a null pivot, insertChild receives a null
      // parent and index 0.
      return insertChild(toInsert, pivot, deltaIndex);
    }

    @Override
    public String toString()
    {
      // The localized label for this strategy.
      return LanguagePack.getTextResource().afterSelected();
    }

  }

  @Singleton
  class MoveBeforeInsertStrategy extends AbstractInsertNodeStrategy
  {
    @Inject
    public MoveBeforeInsertStrategy(EntityFactory entityFactory)
    {
      super(entityFactory);
      addRule(new UntilNodeInsertionRule());
      addRule(new UntilNodeCountRestrictionRule(new UntilNodeInsertionRule()));
      addRule(new TreeNodeChildrenLockedInsertionRule());
    }

    @Override
    @CompoundProgramChange
    public boolean insert(AbstractProgramNode toInsert,
        AbstractProgramNode pivot)
    {
      AbstractProgramNode beforeThis = toInsert;

      // As in the after-strategy, the index is taken from the wrapped node, but the wrapper is
      // inserted.
      if (beforeThis instanceof SuppressedNode)
      {
        beforeThis = ((SuppressedNode) beforeThis).getSuppressedNode();
      }

      // A command placed before a node of the program's top level opens the main program.
      if (pivot != null && pivot.getParent() instanceof ProgramRootNode && !isBesideMainProgram(beforeThis))
      {
        return insertAt(toInsert, ProgramRootNode.get(pivot).getMainProgram(), 0);
      }

      /*
       * We default to index indicating "at the front" unless we have a valid
       * pivot
       */
      int deltaIndex = (pivot == null) ? 0 : pivot.getIndexBefore(beforeThis);

      return insertChild(toInsert, pivot, deltaIndex);
    }

    @Override
    public String toString()
    {
      return LanguagePack.getTextResource().beforeSelected();
    }
  }
}
