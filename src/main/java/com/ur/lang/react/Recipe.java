package com.ur.lang.react;

import com.ur.monitor.RobotState;
import com.ur.monitor.RobotStateListener;
import com.ur.util.event.EventNotificationService;

import java.util.Objects;

import javax.inject.Provider;
import javax.swing.SwingUtilities;

/**
 * A value that changes over time. Its latest value can be asked for; a subscriber is given the
 * value at once and again each time the controller sends a robot state.
 */
public abstract class Recipe<T> {

  /**
   * Gives the latest value each time it is asked.
   */
  public abstract Provider<T> lastProvider();

  /**
   * Gives the value now and after each robot state; the consumer stays subscribed for good.
   */
  public void subscribe(final Consumer<T> consumer) {
    EventNotificationService.register(consumer, RobotStateListener.class, new RobotStateListener() {
      @Override
      public void updateRobotState(RobotState robotState) {
        consumer.accept(lastProvider().get());
      }
    });
    consumer.accept(lastProvider().get());
  }

  /**
   * The values of this recipe turned by the function.
   */
  public <R> Recipe<R> map(final Function<T, R> function) {
    final Recipe<T> source = this;
    return new Recipe<R>() {
      @Override
      public Provider<R> lastProvider() {
        return new Provider<R>() {
          @Override
          public R get() {
            return function.call(source.lastProvider().get());
          }
        };
      }

      @Override
      public void subscribe(final Consumer<R> consumer) {
        source.subscribe(new Consumer<T>() {
          @Override
          public void accept(T value) {
            consumer.accept(function.call(value));
          }
        });
      }
    };
  }

  /**
   * Passes a value on only when it differs from the one passed before; arrays compare by content.
   */
  public Recipe<T> distinctUntilChanged() {
    return new Stage<T>(this) {
      @Override
      void pass(T value, Consumer<T> consumer) {
        consumer.accept(value);
      }

      @Override
      public void subscribe(final Consumer<T> consumer) {
        super.subscribe(new Consumer<T>() {
          private boolean first = true;
          private T last;

          @Override
          public void accept(T value) {
            if (first || !Objects.deepEquals(last, value)) {
              first = false;
              last = value;
              consumer.accept(value);
            }
          }
        });
      }
    };
  }

  /**
   * Passes the values on on the Swing event thread.
   */
  public Recipe<T> executeOnUIThread() {
    return new Stage<T>(this) {
      @Override
      void pass(final T value, final Consumer<T> consumer) {
        SwingUtilities.invokeLater(new Runnable() {
          @Override
          public void run() {
            consumer.accept(value);
          }
        });
      }
    };
  }

  /**
   * A step between a recipe and its subscribers that decides how each value is passed on.
   */
  private abstract static class Stage<T> extends Recipe<T> {
    private final Recipe<T> source;

    Stage(Recipe<T> source) {
      this.source = source;
    }

    abstract void pass(T value, Consumer<T> consumer);

    @Override
    public Provider<T> lastProvider() {
      return source.lastProvider();
    }

    @Override
    public void subscribe(final Consumer<T> consumer) {
      source.subscribe(new Consumer<T>() {
        @Override
        public void accept(T value) {
          pass(value, consumer);
        }
      });
    }
  }
}
