package app.performance;

import com.valvoro.ui.base.BaseView;

/**
 * Objeto de representação abstrata de uma tela
 * */
public interface PerformanceView extends BaseView {}
